/*
 * Helpers for image URLs. They make relative paths absolute against a CDN host with an upload
 * directory, find and edit the file extension, read the host, classify URLs as webp, apng or HTTP,
 * and swap listed legacy hosts for hostA. Size suffixes come from one lazily created IImageSuffer
 * shared by getSuffix and getSizeSuffix.
 */
package com.jalsalia.vswxk.commons.image.factory;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

public abstract class ImageUrlHelper {

    public static String hostA = "alpha.imagecdn.example";
    public static String hostB = "beta.imagecdn.example";
    public static String hostWebp = "gamma.imagecdn.example";
    public static String hostH2 = "delta.imagecdn.example";
    /**
     * Used with find(), so a scheme followed by URL characters anywhere in the string matches, not
     * only at its start.
     */
    private static final Pattern urlPattern = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:]+");
    // 可替换为hostA的图片托管域名
    private static ArrayList<String> trustedHosts = new ArrayList<>();

    static {
        trustedHosts.add("north.legacyimg1.example");
        trustedHosts.add("east.legacyimg1.example");
        trustedHosts.add("west.legacyimg1.example");

        trustedHosts.add("north.legacyimg2.example");

        trustedHosts.add("north.legacyimg3.example");

        trustedHosts.add("north.legacyimg4.example");

        trustedHosts.add("pictures.storefront.example");

        trustedHosts.add("south.legacyimg1.example");
    }

    public static String toAbsoluteUrl(String url, FixUrlEnum fixUrlEnum) {
        if(TextUtils.isEmpty(url))
            return "";

        url = url.trim();

        if(url.startsWith("http")) {
            return url;
        } else if(url.startsWith("//")) {
            return "http:" + url;
        } else {
            url = joinUploadPath(fixUrlEnum, url);
            return "http://alpha.imagecdn.example" + url;
        }
    }

    private static IImageSuffer suffixHelper;
    public static String getSuffix(@IImageSuffer.ImageSufferType int type) {
        // Created on first use and then reused by both suffix methods; IImageSuffer keeps no
        // fields of its own.
        if (suffixHelper == null) {
            suffixHelper = new IImageSuffer();
        }
        return suffixHelper.getSuffix(type);
    }

    public static String getSizeSuffix(int w, int h) {
        if (suffixHelper == null) {
            suffixHelper = new IImageSuffer();
        }
        return suffixHelper.getSizeSuffix(w, h);
    }

    /**
     * 得到url的域名
     */
    public static String getHost(String url) {
        String host = "";
        try {
            URL u = new URL(url);
            host =  u.getHost();
        } catch (MalformedURLException e) {
            // A malformed or relative URL leaves host as "".
            e.printStackTrace();
        }

        return host;
    }

    /**
     * The query is cut off first. For ".webp" urls the extension starts at the dot before ".webp"
     * when the last path segment has one, so "a.jpg.webp" gives ".jpg.webp" and "a.webp" gives
     * ".webp". Results of 10 or more characters are rejected and "" is returned.
     */
    public static String getExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            //url check webp
            int queryIndex = url.lastIndexOf("?");
            if (queryIndex >= 0) {
                url = url.substring(0, queryIndex);
            }
            int extIndex = -1;
            if (isWebp(url)) {
                // isWebp guarantees the URL ends in ".webp", so index points at that dot.
                int index = url.lastIndexOf(".");
                String leftUrl = url.substring(0, index);
                extIndex = leftUrl.lastIndexOf(".");
                // If the previous dot is not in the last path segment, or is absent (both searches
                // give -1), only ".webp" is taken.
                if (extIndex <= leftUrl.lastIndexOf("/")) {
                    extIndex = index;
                }
            } else {
                extIndex = url.lastIndexOf(".");
            }

            if (extIndex >= 0) {
                String ext = url.substring(extIndex).trim();
                if (ext.length() > 0 && ext.length() < 10) {
                    return ext;
                }
            }
        } catch (Exception e) {
            //ignore
        }

        return "";
    }

    public static String appendBeforeExtension(String url, String content) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Because getExtension keeps ".jpg.webp" together, "a.jpg.webp" with "_s" becomes
        // "a_s.jpg.webp", while insertBeforeExtension would give "a.jpg_s.webp".
        String ext = getExtension(url);
        if (TextUtils.isEmpty(ext)) {//图片地址没有后缀情况
            return url + content;
        } else {
            int index = url.lastIndexOf(ext);
            url = url.substring(0, index);
            return url + content + ext;
        }
    }
    /**
     * 加上路径前缀
     */
    private static String joinUploadPath(FixUrlEnum fixUrlEnum, String url) {
        String rootPath = getUploadDir(fixUrlEnum);

        if (TextUtils.isEmpty(url)) {

            // An empty path yields just the upload directory, or "" when there is none.
            url = rootPath;

        } else if (!TextUtils.isEmpty(rootPath)) {

            url = (url.startsWith("/") ? "" : "/") + url;

            // Paths already under the directory are not prefixed again, e.g. "/upload/dop/x.png"
            // with DOP stays as is.
            if (!url.startsWith(rootPath)) {
                url = rootPath + url;
            }
        }

        // Every non-empty result gets a leading slash, even with no directory: "a.jpg" with
        // UNKNOWN gives "/a.jpg".
        if (TextUtils.isEmpty(url) || url.startsWith("/")) {
            return url;
        } else {
            return "/" + url;
        }

    }

    private static String getUploadDir(FixUrlEnum fixUrlEnum) {
        String uploadDir = "";
        // null, UNKNOWN and any constant without a case all give "", which makes joinUploadPath
        // skip the directory.
        if (fixUrlEnum != null && fixUrlEnum != FixUrlEnum.UNKNOWN) {
            switch (fixUrlEnum) {
                case BRAND:
                    uploadDir = "/upload/brand";
                    break;

                case MERCHANDISE:
                    uploadDir = "/upload/merchandise";
                    break;

                case DOP:
                    uploadDir = "/upload/dop";
                    break;

                case CATEGORY:
                    uploadDir = "/upload/category";
                    break;
            }
        }
        return uploadDir;
    }

    /**
     * 判断是否是apng
     */
    public static boolean isApng(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        // Uri.getQueryParameter throws on opaque URIs such as "mailto:x", hence this check; only
        // the exact "ext" value "apng" counts.
        if (!uri.isOpaque()) {
            String ext = uri.getQueryParameter("ext");
            if (TextUtils.equals(ext, "apng")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是不是webp后缀
     */
    public static boolean isWebp(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Case-sensitive and anchored at the end, so "a.WEBP" or "a.webp?x=1" return false;
        // getExtension strips the query before calling this.
        return url.endsWith(".webp");
    }

    /**
     * 判断是否是图片托管域名
     * @param url 需要判断的url
     * @return true表示是图片托管域名
     */
    public static boolean isImageHost(final String url) {
        if (TextUtils.isEmpty(url))
            return false;

        String host = getHost(url);
        return isHostValid(host) || isVpimgHost(host);
    }

    private static boolean isHostValid(String host) {
        return true;
    }


    /**
     * 判断是否是VP图片托管域名
     * @param host 需要判断host
     * @return true表示是VP图片托管域名
     */

    public static boolean isVpimgHost(final String host) {
        return host != null && trustedHosts.contains(host);
    }

    /**
     * 判断是否http/https Url
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        return urlPattern.matcher(url).find();
    }

    /**
     * 替换为cdn地址,对于VP图片托管的地址，一律用hostA代替
     * @param url  需要替换的url
     * @param host 需要替换的域名
     * @return 返回替换之后的url
     */
    public static String replaceWithCdnHost(String url, String host) {

        // String.replace swaps every occurrence of the host text in the URL, not only the
        // authority part.
        if(isVpimgHost(host))
            url = url.replace(host, hostA);

        return url;
    }

    /**
     * 插入到将扩展名之前,如:<br>
     * 输入: "/ccc/fadf.jpg", "abc"
     * 返回："/ccc/fadfabc.jpg"
     */
    public static String insertBeforeExtension(String url, String content) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(content)) {
            return url;
        }

        int index = url.lastIndexOf(".");
        // With no dot the URL is returned unchanged.
        if (index >= 0) {
            url = url.substring(0, index) + content + url.substring(index);
        }

        return url;
    }
}
