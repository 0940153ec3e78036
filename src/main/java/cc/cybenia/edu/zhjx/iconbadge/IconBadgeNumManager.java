package cc.cybenia.edu.zhjx.iconbadge;

/** Held by BadgeService, which calls nothing on it. */
public class IconBadgeNumManager {

}
