/*
 * Holds a list of music entries for a RecyclerView, plus a selected row index and the active track
 * with its play state. updateSelected and playItem change that state and refresh only the affected
 * rows with PAYLOAD_SELECTED or PAYLOAD_PLAY. Both onBindViewHolder overloads lead to
 * bindHolderWithPayloads, where an empty payload list means a full bind. Row clicks go to the
 * listener with the row id and its current play state.
 */
package com.template.list.music.ui

import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.template.list.music.data.IMusicStoreClient
import com.template.list.music.repo.MusicStoreInfoData
import com.template.list.music.service.IMusicStoreCore
import com.template.util.StringUtils
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

private const val TAG = "BaseMusicAdapter"

const val PAYLOAD_PLAY = "payload_play"

const val PAYLOAD_SELECTED = "payload_selected"

abstract class BaseMusicAdapter<VH : BaseMusicViewHolder, L : OnClickPlayListener> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mListener: L? = null

    /**
     *  已选择音乐位置
     */
    private var mSelectedPos = -1

    /**
     * 设置播放状态
     */
    private var mActiveMusic: MusicState? = null

    /**
     * 新的歌曲列表
     */
    private var mMusicList: MutableList<MusicStoreInfoData> = mutableListOf()

    /**
     * 设置监听器
     */
    fun setListener(listener: L) {
        mListener = listener
    }

    /**
     * 返回注册的监听器
     */
    fun getListener() = mListener

    /**
     * 重置列表
     */
    fun resetItems(dataList: List<MusicStoreInfoData>?) {
        // 如果两个列表相同，不刷新
        if (dataList != null && dataList == mMusicList) {
            // The check uses List equality, which compares entries one by one, so a new list with
            // equal entries also skips the refresh.
            return
        }
        // A null list becomes empty; a non-null one is copied into a new mutable list.
        mMusicList = dataList?.toMutableList() ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mMusicList.size
    }

    /**
     * 是否被选中
     */
    fun isSelected(position: Int): Boolean {
        return position == mSelectedPos
    }

    /**
     * 获取子项
     */
    fun getItem(position: Int): MusicStoreInfoData? {
        return if (position < itemCount) {
            mMusicList[position]
        } else {
            null
        }
    }

    /**
     * Linear scan for the first entry whose id matches; a null id never matches and gives -1.
     */
    private fun findPositionBy(musicId: Long?): Int {
        for ((index, data) in mMusicList.withIndex()) {
            if (musicId != null && data.id == musicId) {
                return index
            }
        }
        return -1
    }

    fun findItemBy(musicId: Long?): MusicStoreInfoData? {
        if (musicId == null || musicId <= 0L) {
            return null
        }
        // Gives null when no item has a positive id that matches.
        return mMusicList.firstOrNull { data ->
            data.id == musicId
        }
    }

    /**
     * 更新已选择的歌曲
     */
    fun updateSelected(musicId: Long) {
        val oldPos = mSelectedPos
        // An id with no matching row, such as -1 from stopPlay unless some row has id -1, leaves
        // nothing selected.
        mSelectedPos = findPositionBy(musicId)
        if (oldPos != -1) {
            // 刷新旧的item
            notifyItemChanged(oldPos, PAYLOAD_SELECTED)
        }
        if (mSelectedPos != -1) {
            // 刷新自己管理的Item(更新选中状态)
            notifyItemChanged(mSelectedPos, PAYLOAD_SELECTED)
        }
    }

    /**
     * 暂停播放
     */
    public fun pausePlay() {
        //如果正在播放
        if (mActiveMusic != null) {
            // The track stays active but is marked STOP, and its row is refreshed before playback
            // stops.
            playItem(mActiveMusic!!.musicId, IMusicStoreClient.PlayState.STOP)
        }
        // The !! throws if Axis returns no IMusicStoreCore service.
        Axis.getService(IMusicStoreCore::class.java)!!.stopMusic()
    }

    /**
     * 取消选择
     */
    fun stopPlay() {
        updateSelected(-1)
        pausePlay()
    }

    /**
     * Every call stores a new MusicState with a FINISH download state. It refreshes the new row
     * and, if the id changed, the old row so it falls back to NORMAL. For example, with active id
     * 7, playItem(9, s) refreshes the row of 9 and then the row of 7.
     */
    fun playItem(musicId: Long, playState: IMusicStoreClient.PlayState) {
        val oldActive = mActiveMusic
        mActiveMusic = MusicState(musicId, playState, IMusicStoreClient.DownLoadState.FINISH)
        // 更新新的
        val newPos = findPositionBy(mActiveMusic!!.musicId)
        if (newPos != -1) {
            // 刷新自己管理的Item(更新播放状态)
            notifyItemChanged(newPos, PAYLOAD_PLAY)
        }
        // 更新旧的
        if (oldActive?.musicId != musicId) {
            val oldPos = findPositionBy(oldActive?.musicId)
            if (oldPos != -1) {
                // 刷新旧的item
                notifyItemChanged(oldPos, PAYLOAD_PLAY)
            }
            KLog.i(TAG, "playItem but old id not equals new id")
        }
    }

    override fun getItemId(position: Int): Long {
        return getItem(position)?.id ?: -1
    }

    /**
     * A full bind is a payload bind with an empty list; the cast assumes the subclass creates
     * holders of type VH.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        bindHolder(holder as VH, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        @Suppress("UNCHECKED_CAST")
        bindHolderWithPayloads(holder as VH, position, payloads)
    }

    open fun bindHolder(holder: VH, position: Int) {
        bindHolderWithPayloads(holder, position, ArrayList())
    }

    /**
     * Overrides must call super so the shared text, cover and selection state stay bound.
     */
    @CallSuper
    open fun bindHolderWithPayloads(holder: VH, position: Int, payloads: List<Any>) {
        val data = getItem(position) ?: return
        if (payloads.isEmpty()) {
            holder.musicTimeTv.text = data.getDurationFormat()
            holder.musicNameTv.text = data.name
            val emptyLyric = StringUtils.isEmpty(data.lyricUrl)
            if (emptyLyric) {
                holder.musicLyricIcon.visibility = View.GONE
            } else {
                holder.musicLyricIcon.visibility = View.VISIBLE
            }
            // The listener reads mActiveMusic at click time, not at bind time. The row therefore
            // reports its own current play state if it is the active track, otherwise NORMAL,
            // without being rebound.
            holder.itemView.setOnClickListener {
                val playMusic = mActiveMusic
                var playState = IMusicStoreClient.PlayState.NORMAL
                if (playMusic != null) {
                    playState = if (data.id == playMusic.musicId) {
                        playMusic.playState
                    } else {
                        IMusicStoreClient.PlayState.NORMAL
                    }
                }
                getListener()?.onTogglePlay(data.id, playState)
            }
        }
        // item更新为播放状态
        if (payloads.isEmpty() ||
            payloads.contains(PAYLOAD_PLAY)
        ) {
            // Rows that are not the active track are drawn with NORMAL, which clears a play state
            // left from when they were active.
            val playMusic = mActiveMusic
            if (playMusic != null && playMusic.musicId == data.id) {
                //如果正在播放这首
                holder.coverContainer.updatePlayState(data.imgUrl, data.prepareState, playMusic.playState)
            } else {
                holder.coverContainer.updatePlayState(data.imgUrl, data.prepareState, IMusicStoreClient.PlayState.NORMAL)
            }
        }

        // item更新为选中状态
        if (payloads.isEmpty() ||
            payloads.contains(PAYLOAD_SELECTED)
        ) {
            // Recomputed from mSelectedPos on each bind, so a recycled holder drops a selection it
            // showed for another row.
            holder.itemView.isSelected = (position == mSelectedPos)
        }
    }
}
