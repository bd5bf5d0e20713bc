/*
 * Keeps one static array of parameter names for each web call, with the names listed in the order
 * the call expects them.
 */
package com.android.SYKnowingLife.Extend.Country.music.webEntity;

/**
 * Parameter names for each call. The empty array marks a call that takes no parameters.
 */
public class MusicWebParam {
    public static String[] paraGetSongsRecommendList = {};
    public static String[] paraGetHvApplyDetail = {"type", "aid","pageIndex", "pageSize"};
    public static String[] paraGetSearchVillageSongsList = {"keyword", "lastGetTime", "pageSize"};
    public static String[] paraSongsCompose = {"uid", "lastGetTime","pageSize", "type"};
    public static String[] paraGetMySongs = {"uid", "lastGetTime", "pageSize"};
    public static String[] paraPostCompose = {"SongsCompose"};
    /**
     * GetSongsInfo and IsMySong each take one parameter, fsid.
     */
    public static String[] paraGetSongsInfo = {"fsid"};
    public static String[] paraIsMySong= {"fsid"};
    public static String[] paraPostMySongs = {"uid", "fsid"};
}
