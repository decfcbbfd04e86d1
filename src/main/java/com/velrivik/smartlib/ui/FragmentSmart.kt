/*
 * Hosts two smart-home pages, scene and linkage, in a ViewPager under two tab titles, a sliding
 * indicator and an add button. FragmentAdapter serves the pages built in init. An attach listener
 * set up in onAttach hands each SmartPageFragment this fragment as its OnChangeListener. Title
 * clicks and swipes both pass through setFragmentPage, which moves the pager and marks the
 * matching title as selected. The add button posts an XgEvent whose action depends on the visible
 * page. onPermission shows or hides that button. Because everything calls requireView(), initUi,
 * initListener and setFragmentPage can only run while the view exists.
 */
package com.velrivik.smartlib.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velrivik.base.BaseFragment
import com.velrivik.base.BaseViewModel
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.smartlib.R
import com.velrivik.smartlib.ui.linkage.FragmentLinkage
import com.velrivik.smartlib.ui.scene.FragmentScene
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

class FragmentSmart : BaseFragment<BaseViewModel>(), OnChangeListener {

    /**
     * Order sets the page index: 0 is scene and 1 is linkage. setFragmentPage and the add-button
     * action both assume this order.
     */
    private val fragments = ArrayList<Fragment>()

    init {
        FragmentScene().run {
            fragments.add(this)
        }
        FragmentLinkage().run {
            fragments.add(this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every page gets the listener as it attaches, the prebuilt ones and those restored from
        // saved state alike.
        childFragmentManager.addFragmentOnAttachListener { _, page ->
            (page as? SmartPageFragment)?.mOnChangeListener = this
        }
    }

    override fun getLayoutId() = R.layout.smart_fragment_smart

    override fun initUi() {
        setTitleBarBg(R.color.white)
        requireView().findViewById<ViewPager>(R.id.view_pager).apply {
            // Pages are managed by childFragmentManager, so their saved state is nested under this
            // fragment.
            adapter = FragmentAdapter(childFragmentManager, fragments)
        }
        // Opens the scene page without animation and marks its title as selected.
        setFragmentPage(0)
    }

    override fun initData() {

    }

    override fun initLiveData() {

    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.image_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_scene).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_linkage).setOnClickListener(this)

        requireView().findViewById<ViewPager>(R.id.view_pager)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // slide the indicator between the two tab titles
                    requireView().findViewById<View>(R.id.indicator).apply {
                        val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
                        // The margin is (position + offset) * (linkage.left - scene.left). For
                        // example, with the titles at 40 and 240 px, position 0 and offset 0.5
                        // give 0.5 * 200 = 100 px, halfway between the titles. Position 1 with
                        // offset 0 gives the full 200 px.
                        layoutParams.marginStart = ((positionOffset + position) * (requireView().findViewById<TextView>(R.id.tv_linkage).left -
                                requireView().findViewById<TextView>(R.id.tv_scene).left)).toInt()
                        this.layoutParams = layoutParams
                    }
                }

                override fun onPageSelected(position: Int) {
                    // The pager is already on this page here, so ViewPager's setCurrentItem
                    // returns early and does not fire onPageSelected again. No loop forms.
                    setFragmentPage(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}

            })
    }

    /**
     * getItem returns the prebuilt instances from mList rather than new ones; after a restore the
     * adapter uses the restored pages instead. Both get the listener in onAttach.
     */
    inner class FragmentAdapter(fm: FragmentManager, var mList: List<Fragment>)
        : FragmentStatePagerAdapter(fm) {
        /**
         * position comes from the pager and always lies in 0 until getCount().
         */
        override fun getItem(position: Int): Fragment {
            return mList[position]
        }

        override fun getCount(): Int {
            return mList.size
        }
    }

    fun setFragmentPage(index: Int) {
        requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(index, false)
        // Both titles are cleared before one is set. An index other than 0 or 1 leaves neither
        // title selected.
        requireView().findViewById<TextView>(R.id.tv_scene).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_linkage).isSelected = false
        when (index) {
            0 -> requireView().findViewById<TextView>(R.id.tv_scene).isSelected = true
            1 -> requireView().findViewById<TextView>(R.id.tv_linkage).isSelected = true
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.image_add -> {
                EventBus.getDefault().post(XgEvent().apply {
                    // The event action follows the visible page. Any index other than 0 or 1 posts
                    // an empty action.
                    this.action = when (requireView().findViewById<ViewPager>(R.id.view_pager).currentItem) {
                        0 -> "com.velrivik.smartlib.TAG_FOR_SMART_SCENE_ADD"
                        1 -> "com.velrivik.tsmart.base.TAG_FOR_SMART_LINKAGE_ADD"
                        else -> ""
                    }
                })
            }
            R.id.tv_scene -> {
                setFragmentPage(0)
            }
            R.id.tv_linkage -> {
                setFragmentPage(1)
            }
        }
    }

    override fun onPermission(canAdd: Boolean) {
        // GONE also removes the button from layout instead of only hiding it.
        requireView().findViewById<ImageView>(R.id.image_add).visibility =
            if (canAdd) View.VISIBLE else View.GONE
    }
}
