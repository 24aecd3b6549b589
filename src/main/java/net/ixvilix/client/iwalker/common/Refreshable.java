/*
 * Single-method contract: implementers supply refresh(), which callers invoke with no arguments
 * and no result.
 */
package net.ixvilix.client.iwalker.common;

public interface Refreshable {
	public void refresh();
}
