/*
 * Collects the relative method paths of the village song web service as string constants. Each
 * path is the VillageSongs prefix, a slash and an action name. Request code can then name a call
 * by its field instead of repeating the literal string. The fields cover recommended, searched and
 * village song lists, compositions, own songs, song details, the own-song check, and publishing.
 */
package com.android.SYKnowingLife.Extend.Country.music.webEntity;

public class MusicWebInterface {
    //获取推荐音乐列表
    public static final String METHOD_GetSongsRecommendList = "VillageSongs/GetSongsRecommendList";

    //搜索村歌列表
    public static final String METHOD_GetSearchVillageSongsList = "VillageSongs/GetSearchVillageSongsList";

    //创作音乐列表获取
    public static final String METHOD_GetCompose = "VillageSongs/GetCompose";

    //我的创作列表获取
    public static final String METHOD_GetMySongs = "VillageSongs/GetMySongs";

    //发布作品
    public static final String METHOD_PostMySongs = "VillageSongs/PostMySongs";

    //获取歌曲详情
    public static final String METHOD_GetSongsInfo = "VillageSongs/GetSongsInfo";

    //获取村歌列表
    public static final String METHOD_GetVillageSongsList = "VillageSongs/GetVillageSongsList";

    //判断是否是自己的歌
    public static final String METHOD_IsMySong = "VillageSongs/IsMySong";

    //发布创作
    public static final String METHOD_PostCompose = "VillageSongs/PostCompose";
}
