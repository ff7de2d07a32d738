/*
 * Shows the user's orders under three tabs, with paged loading. Tab selection and scrolling both
 * go through requestOrders and share pageNumber and tabType with it. A tab change restarts at page
 * 1 and replaces the list, and a load-more appends the next page of 24 to orders, the list the
 * adapter displays. Each call disposes requestDisposable first, so only the latest request
 * delivers; onPause disposes it too. Tapping a row opens OrderActivity by id, and the action
 * button lists that row's support services.
 */
package com.elreno.cloud.pay

import ui.adapters.OrderListAdapter
import core.ApiServiceLocator
import util.RxSchedulers
import loadmore.HeaderWrapperAdapter
import loadmore.LoadMoreListener
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import com.elreno.cloud.model.OrderInfo
import app.binding.TabbedListBinding
import app.dialog.ChoiceDialogFragment
import app.network.CloudApiService
import app.network.ResponseObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 订单列表
 */
class OrderListActivity : BaseActivity<TabbedListBinding>(), OrderListAdapter.OnOrderActionListener {
    lateinit var adapter:  OrderListAdapter
    lateinit var loadmoreAdapter : HeaderWrapperAdapter
    /**
     * The array order fixes tab positions 0–2, and requestOrders sends the position as the list
     * type. loadData requests 0, which matches the first tab.
     */
    private val tabTitles = arrayOf(R.string.order_all, R.string.order_waiting, R.string.order_already)

    /**
     * Starts at 1. A response for page 1 replaces orders, and any later page is appended.
     */
    var pageNumber: Int = 1
    val orders = ArrayList<OrderInfo>()
    /**
     * Position of the last selected tab, reused by load-more.
     */
    var tabType = 0

    /**
     * The single list request in flight, disposed before each new request and in onPause.
     */
    var requestDisposable: Disposable? = null
    override fun initViews() {
        val padding = resources.getDimensionPixelOffset(R.dimen.textPadding)
        setToolbarTitle(getString(R.string.nav_order))

        tabTitles.forEach { titleRes ->
            val tab = binding.tabs.newTab()
            val textView = TextView(this)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            textView.layoutParams = params
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.setPadding(padding, 0, padding, 0)
            textView.gravity = Gravity.CENTER
            // addTab selects the first tab added, and the listener is registered after this loop.
            // So that first selection sends no request, and loadData covers it.
            if (titleRes == tabTitles[0]) {
                textView.setTextColor(resources.getColor(R.color.blueText))
            } else {
                textView.setTextColor(resources.getColor(R.color.primaryText))
            }
            textView.text = getString(titleRes)

            tab.setCustomView(textView)
            binding.tabs.addTab(tab)
        }

        binding.tabs.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            // Recolours the tab, restarts at page 1 and reloads the list for tab.position.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val view = tab.customView as TextView
                view.setTextColor(resources.getColor(R.color.blueText))

                pageNumber = 1
                tabType = tab.position

                showLoading()
                requestOrders(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView as TextView
                view.setTextColor(resources.getColor(R.color.primaryText))
            }
        })

        // The click lambda receives the row position within orders.
        adapter =  OrderListAdapter(orders) {
            openOrderDetail(it)
        }
        adapter.setActionListener(this)
        binding.list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The wrapper shows the load state, so list changes are notified through loadmoreAdapter.
        loadmoreAdapter = HeaderWrapperAdapter(adapter)
        binding.list.setAdapter(loadmoreAdapter)

        binding.list.addOnScrollListener(object : LoadMoreListener() {

            override fun onLoadMore() {
                // The page is advanced before the request. A load-more that fails or is dropped
                // steps it back, so this asks for the page after the last one loaded.
                pageNumber++

                requestOrders(tabType)
            }
        });
    }

    override fun onActionClicked(position: Int) {
        // Same "+"-joined format as the support services in OrderActivity.
        val list = orders[position].serviceContent.split("+")
        if (list.isNotEmpty()) {
            val dialog = ChoiceDialogFragment(list, getString(R.string.support_service))
            dialog.show(this)
        }
    }

    override fun loadData() {
        // Requests page 1 of tab 0 and shows the placeholder.
        requestOrders(0)
        showPlaceholder()
    }

    private fun requestOrders(tabType:Int) {
        // Disposing the previous request runs its doOnDispose, which steps pageNumber back when it
        // is above 1.
        RxSchedulers.dispose(requestDisposable)
        // Asks for pages of 24 rows. The page number and tab position are read at call time.
        ApiServiceLocator.create(CloudApiService::class.java)
            .getOrderList(pageNumber, 24, tabType)
            .observeOn(RxSchedulers.main())
            .doOnDispose { if (pageNumber > 1) pageNumber-- }
            .subscribe(object : ResponseObserver<List<OrderInfo>>() {
                override fun onSubscribe(c: Disposable) {
                    requestDisposable = c
                }

                override fun onError(error: Throwable) {
                    if (pageNumber > 1) pageNumber--
                    hideLoading()
                }

                override fun onSuccess(t: List<OrderInfo>) {
                    hideLoading()

                    // Page 1 clears the old rows and switches between the list and the empty
                    // container by whether any rows came back.
                    if (pageNumber == 1) {
                        orders.clear()
                        if (t.isEmpty()) {
                            binding.list.visibility = View.GONE
                            binding.container.visibility = View.VISIBLE
                        } else {
                            binding.list.visibility = View.VISIBLE
                            binding.container.visibility = View.GONE
                        }
                    } else {
                        // On later pages an empty response marks the list as having no more rows;
                        // otherwise the wrapper goes back to idle.
                        loadmoreAdapter.setLoadState(if (t.isEmpty()) HeaderWrapperAdapter.STATE_NO_MORE else HeaderWrapperAdapter.STATE_IDLE)
                    }

                    val previous = orders.size
                    orders.addAll(t)
                    val size = t.size

                    // The first rows need a full refresh. Appended rows are inserted after the old
                    // size.
                    if (previous == 0) {
                        loadmoreAdapter.notifyDataSetChanged();
                    } else {
                        loadmoreAdapter.notifyItemRangeInserted(previous, size)
                    }
                }
            } )
    }

    /**
     * Opens the detail screen by the row's id and type, so OrderActivity fetches the order itself.
     */
    private fun openOrderDetail(position: Int) {
        orders[position].let {
            OrderActivity.startWithOrderId(this, it.id, it.type)
        }
    }

    override fun onPause() {
        super.onPause()
        // Disposing here also runs doOnDispose, so a pending load-more page is stepped back.
        RxSchedulers.dispose(requestDisposable)
    }

    override fun createBinding() {
        binding = TabbedListBinding.inflate(layoutInflater)
    }
}
