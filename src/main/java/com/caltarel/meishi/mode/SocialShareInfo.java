package com.caltarel.meishi.mode;

/** The share text of a topic (TopicDetailNetResult). */
public class SocialShareInfo {
}
