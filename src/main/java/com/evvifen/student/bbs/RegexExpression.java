/*
 * Regular-expression sources kept as interface constants. They are used for finding image URLs,
 * img tags and their id or src attributes, markdown images, ltr paragraphs, quote blocks followed
 * by text, and thread or site links on the forum host.
 */
package com.evvifen.student.bbs;

public interface  RegexExpression {


    String imageUrlPattern = "(http|https)://\\S+.(jpg|png|gif|jpeg|webp|bmp|tiff)";
    String imgTagPattern="<img([\\W\\w]+?)>";

    String idAttributePattern = "id=\"(\\S+)\"";
    String srcAttributePattern = "src=\"([^\"]+)\"";
    String imageUrlWithQueryPattern = "http(.+)\\.(jpg|png|gif|jpeg|webp|bmp|tiff)\\?(.+)";

    String imgSrcPattern = "<img[^>]+(src)=\"([^\">]+)\"";

    String markdownImagePattern = "!\\[[\\S]+\\]\\(([\\S]+)\\)";

    String ltrParagraphPattern = "<p dir=\"ltr\">([\\s\\S]*)</p>";

    String quoteBlockPattern = "(<div.+><blockquote>.+</blockquote></div>)(.+)";

    /**
     * Group 1 is the scheme and group 2 captures the thread id digits; the trailing number is
     * matched but not captured.
     */
    String threadUrlPattern = "(http|https)://bbs.studysite.example/thread-(\\d+)-\\d+.html";
    String siteUrlPattern = "(http|https)://\\S+.studysite.example\\S+";

}
