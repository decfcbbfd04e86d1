/*
 * Binds family members to the rows of a RecyclerView, with an optional last footer row for adding
 * a member or leaving the family. When isFooter is set, getItemCount adds one slot and
 * getItemViewType marks the last position as the footer. onCreateViewHolder inflates the footer
 * layout and keeps it in foot, and onBindViewHolder routes the footer's two buttons to the
 * registered listener. Every other row goes through the base adapter, which calls convert to fill
 * in the avatar, name, account and an optional role label.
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

class FamilyMemberAdapter(
    context: Context,
    list: List<FamilyMemberEntity>,
    private var isFooter: Boolean = false,
    private var isValue: Boolean = false
) : BaseRvAdapter<FamilyMemberEntity>(context, list) {

    /**
     * Set only when the footer holder is created, so hideFooter and hideLeaveFamily do nothing
     * before that.
     */
    private var foot: View? = null
    private var mOnClickMemberOperationListener: OnClickMemberOperationListener? = null

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_FOOTER = 1
    }

    override fun getItemViewType(position: Int): Int {
        // With isFooter set and three members, itemCount is 4 and position 3 is the footer.
        return if (position == itemCount - 1 && isFooter)
            TYPE_FOOTER
        else
            TYPE_NORMAL
    }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_family_member_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRvHolder {
        return if (viewType == TYPE_FOOTER) {
            // If the footer is inflated again, only the latest view is kept.
            foot = LayoutInflater.from(context).inflate(R.layout.user_layout_add_member_foot, parent, false)
            BaseRvHolder(foot as View)
        } else super.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return if (isFooter) 1 + super.getItemCount() else super.getItemCount()

    }

    override fun onBindViewHolder(holder: BaseRvHolder, position: Int) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The listeners are attached at bind time, and the taps do nothing while no listener
            // is registered.
            holder.getView<View>(R.id.v_common_btn).setOnClickListener { mOnClickMemberOperationListener?.onAddMember() }
            holder.getView<View>(R.id.tv_leave_family).setOnClickListener { mOnClickMemberOperationListener?.onLeaveFamily() }
        } else super.onBindViewHolder(holder, position)
    }

    override fun convert(holder: BaseRvHolder?, entity: FamilyMemberEntity?, position: Int) {
        val iv = holder?.getView<ImageView>(R.id.image_head_portrait)
        val tvUserName = holder?.getView<TextView>(R.id.tv_user_name)
        val tvAccount = holder?.getView<TextView>(R.id.tv_account)
        val tvValue = holder?.getView<TextView>(R.id.tv_value)
        entity?.also {
            Glide.with(context).load(it.headImgUrl)
                .apply(RequestOptions.errorOf(R.drawable.personal_headdefault_image1))
                .apply(RequestOptions.placeholderOf(R.drawable.personal_headdefault_image1))
                .apply(RequestOptions.circleCropTransform()).into(iv as ImageView)
            // The name falls back from the family nickname to the user name, then phone, then
            // email, and otherwise shows empty text. For example, a member with no nickname but a
            // user name shows the user name.
            tvUserName?.text = if (!TextUtils.isEmpty(it.nickNameInFamily))
                it.nickNameInFamily
            else if (!TextUtils.isEmpty(it.userName))
                it.userName
            else if (!TextUtils.isEmpty(it.phone))
                it.phone
            else if (!TextUtils.isEmpty(it.email))
                it.email
            else
                ""


            // Unlike the name, this checks only for null, so an empty phone is shown instead of
            // the email.
            tvAccount?.text = it.phone ?: it.email

            // The role label appears only when isValue is set. A userType of 1, or any other
            // unlisted value, shows nothing.
            tvValue?.text = if (isValue) {
                when (it.userType) {
                    0 -> context.getString(R.string.user_administrator)
                    2 -> context.getString(R.string.user_waiting_join)
                    3 -> context.getString(R.string.user_creator)
                    else -> ""
                }
            } else ""
        }
    }

    fun hideFooter(hide: Boolean) {
        // The title's inverted test gives the same result as the other two, so all three views
        // hide together.
        foot?.findViewById<View>(R.id.v_btn_bg)?.visibility = if (hide) View.GONE else View.VISIBLE
        foot?.findViewById<View>(R.id.v_common_btn)?.visibility = if (hide) View.GONE else View.VISIBLE
        foot?.findViewById<TextView>(R.id.tv_title)?.visibility = if (!hide) View.VISIBLE else View.GONE
    }

    fun hideLeaveFamily(hide: Boolean) {
        foot?.findViewById<TextView>(R.id.tv_leave_family)?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    interface OnClickMemberOperationListener {
        fun onAddMember()
        fun onLeaveFamily()
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    fun setOnClickAddMemberListener(listener: OnClickMemberOperationListener) {
        mOnClickMemberOperationListener = listener
    }
}
