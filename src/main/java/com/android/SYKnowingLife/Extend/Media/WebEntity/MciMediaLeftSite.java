package com.android.SYKnowingLife.Extend.Media.WebEntity;

/**
 * A site offered on the subscribe screen (local, recommended or by interest).
 */
public class MciMediaLeftSite extends MciNoticeSite {
}
