/*
 * Request and response shapes for a product's video and article media, plus two standalone video
 * payloads. Params carries the identifiers sent to the server. Result binds BaseResult to Entity,
 * which holds one optional VideoInfo and one optional ArticleInfo. VideoInfo keeps player objects
 * beside its server fields, so one instance can drive playback and still be Java-serializable.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import android.media.MediaPlayer

import androidx.annotation.Keep
import androidx.media3.exoplayer.ExoPlayer

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.entity.BaseEntity
import com.jalsalia.vswxk.base.request.BaseApiParam
import com.jalsalia.vswxk.main.ui.video.TXVodPlayerWrapper

import java.io.Serializable

class ProductMediaDataModel : Serializable {
    class Params : BaseApiParam() {
        var spuId: String? = null
        var goodsId: String? = null
    }

    class Result : BaseResult<Entity>()

    class Entity : BaseEntity() {
        var videoInfo: VideoInfo? = null
        var articleInfo: ArticleInfo? = null
    }

    /**
     * 个别字段需要配合播放器用，如果不知道用途的，可以不用
     */
    @Keep
    class VideoInfo : Serializable {

        @Transient
        var mediaPlayer: MediaPlayer? = null
        @Transient
        var exoPlayer: ExoPlayer? = null
        @Transient
        var hasPlayed = false
        var id: Long? = null
        var videoType: String? = null
        var mp4CuttingUrl: String? = null
        var url: String? = null
        /**
         * These are non-null with a default of 0, so width and height read 0 when never set;
         * ProductDisplayInfo and PlaybackInfo keep null instead.
         */
        var width: Int = 0
        var height: Int = 0
        var type: String? = null
        var image: String? = null
        var seconds: Long = 0
        var mp4CuttingSeconds: String? = null
        var mid: String? = null
        var title: String? = null
        var imageWidth: Int = 0
        var imageHeight: Int = 0
        var image34: String? = null
        var proportion: String? = null
        var brandSn: Int = 0

        /**
         * 播放器
         */
        @Transient
        var txVodPlayerWrapper: TXVodPlayerWrapper? = null
    }

    /** 图文介绍  */
    class ArticleInfo : Serializable {
        var materialId: Long? = null
        /** 图片类型  */
        var imageType: String? = null
        var tabTitle: String? = null
        var title: String? = null
        var content: String? = null
        var images: List<Image>? = null

        /**
         * Image must be Serializable itself, or serializing an ArticleInfo with a non-null images
         * list throws NotSerializableException.
         */
        class Image : Serializable {
            var url: String? = null
        }
    }

    /**
     * 商品详情展示视频数据
     */
    class ProductDisplayInfo : Serializable {
        var url: String? = null
        var width: Int? = null
        var height: Int? = null
        var mp4CuttingUrl: String? = null
        var mp4CuttingSeconds: String? = null
    }

    /**
     * 分享商品回放锁视频数据
     */
    class PlaybackInfo : Serializable {
        var image: String? = null
        var height: Int? = null
        var title: String? = null
        var mp4CuttingSeconds: String? = null
        var url: String? = null
        var width: Int? = null
        var mp4CuttingUrl: String? = null
        var mid: String? = null
        /**
         * Held as a String, while VideoInfo.brandSn is an Int, so copying between the two needs a
         * conversion.
         */
        var brandSn: String? = null
        var imageWidth: Int? = null
        var imageHeight: Int? = null
    }
}
