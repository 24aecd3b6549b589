package net.ixvilix.client.iwalker.util;

import java.util.List;

public class IndexUtil {
	/**
	 * 返回列表中第一个不小于data的元素的下标，没有则返回select
	 */
	public static int findFirstAtLeast(int data,List<Integer> all,int select){
		int result = select;
		for(int i=0;i<all.size();i++)
		{
			if(data<=all.get(i))
			{
				result = i;
				break;
			}
		}
		return result;
	}
}
