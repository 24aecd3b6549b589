package crypto;

import net.ixvilix.client.iwalker.util.HashUtils;

/**
 * MD5 of a text, used as the MAGIC field of a bank pay request ("SP7010" + merchant + order +
 * payment). compute() works it out; toString() then gives it as lower-case hex.
 */
public class Md5Digest {

	private final String text;
	private String digest;

	public Md5Digest(String text) {
		this.text = text;
	}

	public void compute() {
		digest = HashUtils.hash(text);
	}

	@Override
	public String toString() {
		return digest;
	}
}
