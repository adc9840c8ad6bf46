/*
 * Holds the remote service address and a set of remote method name strings.
 */
package com.cyberia.jinmiao.utils;

public class Share {

	/**
	 * 链接URL
	 */
	public static String URL = "http://m.appservice.example/app/Request";

	public static String GETRECOMMEND = "getRecommend";

	public static String GETSORT = "getSort";

	public static String GETLISTBYSORT = "getListBySort";

	public static String PUTTOPIC = "putTopic";

	public static String GETTOPICLIST = "getTopicList";

	public static String GETREPLYLIST = "getReplyList";

	public static String FAVTOPIC = "favTopic";

	public static String UNFAVTOPIC = "unFavTopic";

	public static String GETTOPICDETAIL = "getTopicDetail";

	public static String GETTOPICREPLAYLIST = "getTopicReplayList";

	public static String REPLYTOPIC = "replyTopic";

	public static String GETBOOKBYISBN = "getBookByISBN";
	
}
