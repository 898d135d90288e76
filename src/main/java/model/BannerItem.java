package model;

/** One page of the home banner: its picture, its caption and the link it opens. */
public class BannerItem {
    public String image;
    public String title;
    public String link;
}
