/*
 * RecyclerView adapter that shows the family members followed by one extra footer row. Member rows
 * are bound by convert. The footer row holds add-member and leave-family buttons; their visibility
 * comes from two flags, and their clicks go to the optional listener.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.user.R

/**
 * 家庭成员列表，末尾为"添加成员"/"离开家庭"
 */
class FamilyMemberAdapter(
    context: Context,
    list: List<FamilyMemberEntity>,
    private var isHideFooter: Boolean,
    private var isHideLeaveFamily: Boolean
) : BaseRvAdapter<FamilyMemberEntity>(context, list) {

    private var mListener: OnClickMemberOperationListener? = null

    /**
     * The single listener handles both footer buttons.
     */
    fun setOnClickAddMemberListener(listener: OnClickMemberOperationListener) {
        mListener = listener
    }

    /**
     * Only changes the flag; the footer shows the change the next time it is bound, such as after
     * a notify call.
     */
    fun hideFooter(hide: Boolean) {
        isHideFooter = hide
    }

    fun hideLeaveFamily(hide: Boolean) {
        isHideLeaveFamily = hide
    }

    override fun getLayoutViewId(viewType: Int): Int =
        if (viewType == 0) R.layout.user_item_family_member else R.layout.user_item_family_member_footer

    /**
     * Positions 0 to size - 1 are members and position size is the footer: with 3 members,
     * position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int = if (position < list.size) 0 else 1

    /**
     * The extra 1 is the footer, so an empty list still shows one footer row.
     */
    override fun getItemCount(): Int = list.size + 1

    override fun onBindViewHolder(holder: BaseRvHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            super.onBindViewHolder(holder, position)
            return
        }
        // The null-safe lookups skip any button missing from the footer layout.
        holder.getView<TextView>(R.id.tv_add_member)?.apply {
            visibility = if (isHideFooter) View.GONE else View.VISIBLE
            // Clicks do nothing while no listener is set.
            setOnClickListener { mListener?.onAddMember() }
        }
        holder.getView<TextView>(R.id.tv_leave_family)?.apply {
            visibility = if (isHideLeaveFamily) View.GONE else View.VISIBLE
            setOnClickListener { mListener?.onLeaveFamily() }
        }
    }

    override fun convert(holder: BaseRvHolder?, t: FamilyMemberEntity?, position: Int) {
        if (holder == null || t == null) return
        // The name falls back from family nickname to user name to phone, and otherwise shows the
        // email, even if it is empty.
        holder.getView<TextView>(R.id.tv_member_name)?.text = when {
            !TextUtils.isEmpty(t.nickNameInFamily) -> t.nickNameInFamily
            !TextUtils.isEmpty(t.userName) -> t.userName
            !TextUtils.isEmpty(t.phone) -> t.phone
            else -> t.email
        }
        // userType 3 is owner, 0 is admin and 2 is waiting to join; any other value shows as a
        // common member.
        holder.getView<TextView>(R.id.tv_member_type)?.text = when (t.userType) {
            3 -> context.getString(R.string.user_family_owner)
            0 -> context.getString(R.string.user_family_admin)
            2 -> context.getString(R.string.user_wait_join)
            else -> context.getString(R.string.user_family_common_member)
        }
        holder.getView<ImageView>(R.id.image_member_head)?.let {
            // The avatar shows the default icon while loading and on error, and is cropped to a
            // circle.
            Glide.with(context).load(t.headImgUrl)
                .apply(RequestOptions.errorOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.placeholderOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.circleCropTransform())
                .into(it)
        }
    }

    interface OnClickMemberOperationListener {
        fun onAddMember()

        fun onLeaveFamily()
    }
}
