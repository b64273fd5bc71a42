/*
 * Loads thumbnails for local file paths with Picasso, and formats file sizes.
 */
package com.torlafen.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.squareup.picasso.Picasso
import com.torlafen.R

import java.io.File

class LocalImageAdapter(var context: Context, data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.raw_local_video, data) {

    override fun convert(helper: BaseViewHolder, media: String?) {

        Picasso.with(mContext).load(File(media)).into(helper.getView<ImageView>(R.id.thumbnail))
    }

    /**
     * Divides bytes by 1048576, so 3145728 bytes gives "3.00 MB". A missing file has length 0 and
     * gives "0.00 MB". The number uses the default locale.
     */
    fun getFileSize(path: String): String {
        return String.format("%.2f", (File(path).length().toDouble() / 1048576)) + " MB"
    }
}
