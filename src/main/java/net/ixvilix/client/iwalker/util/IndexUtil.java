/*
 * The list is scanned from the start, so an unsorted list yields the earliest match. Example:
 * value 6 in [2,5,9] gives 2, and value 10 gives defaultIndex.
 */
package net.ixvilix.client.iwalker.util;

import java.util.List;

public class IndexUtil {
	/**
	 * 返回列表中第一个不小于value的元素的下标，没有则返回defaultIndex
	 */
	public static int findFirstAtLeast(int value,List<Integer> list,int defaultIndex){
		int result = defaultIndex;
		for(int i=0;i<list.size();i++)
		{
			if(value<=list.get(i))
			{
				result = i;
				break;
			}
		}
		return result;
	}
}
