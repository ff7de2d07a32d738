/*
 * Runs the screen for buying a new cloud phone or renewing devices and their add-on services, and
 * the mode is set by the intent's "ids", "service" and "is_all" extras that the companion start
 * methods write and initViews reads. With no device ids, the product list feeds a ViewPager2
 * banner, and each shown product loads its packages and services through loadSetInfo; with ids, it
 * loads renewal packages or extended services for those devices instead. Adapter callbacks, the
 * quantity field and the +/- buttons update selectedPackage, selectedServices and quantity, then
 * call calculatePrice, which fills priceItems and the total label either locally or by asking the
 * server. The buy button routes to one of three order requests in submitOrder, and onResume checks
 * for an unpaid order every time the screen comes back.
 */
package com.elreno.cloud.pay

import ui.adapters.PackageAdapter
import ui.adapters.ServiceAdapter
import decoration.ColumnSpacingDecoration
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.network.CloudApiService
import app.network.ResponseObserver
import app.product.adapter.ProductAdapter
import app.binding.HomeBannerBinding
import com.elreno.cloud.BaseActivity
import com.elreno.cloud.R
import com.elreno.cloud.model.MultiplePriceInfo
import com.elreno.cloud.model.Order
import com.elreno.cloud.model.PriceInfo
import com.elreno.cloud.model.Product
import com.elreno.cloud.model.ProductPackage
import com.elreno.cloud.model.RenewPackets
import com.elreno.cloud.model.RenewServices
import com.elreno.cloud.model.Service
import com.elreno.cloud.model.SetInfo
import com.elreno.cloud.model.SinglePriceInfo
import com.elreno.cloud.model.UnPayOrder
import app.dialog.ConfirmDialogFragment
import app.dialog.PriceListFragment
import core.ApiServiceLocator
import io.reactivex.rxjava3.disposables.Disposable
import style.TextStyleHelper
import util.DensityUtils
import util.LogUtil
import util.RxSchedulers
import util.ToastUtil

class ProductActivity : BaseActivity<HomeBannerBinding>() {
    /**
     * Products shown in the banner; setupBanner builds ProductAdapter and the indicator count from
     * it, and page positions index straight into it.
     */
    private val productList = ArrayList<Product>()
    /**
     * The same list instance is handed to PackageAdapter in initViews, so loaders clear and refill
     * it in place and then notify the adapter; positions from the package listener index into it.
     */
    val packageList = ArrayList<ProductPackage>()
    /**
     * Handed to ServiceAdapter; positions reported by its selection listener index into this list,
     * and refreshServiceList hides the whole service section when it is empty.
     */
    val serviceList = ArrayList<Service>()

    /**
     * lateinit and set in initViews; every network callback that refreshes the lists touches this
     * adapter or packageAdapter, so both must exist before a response arrives.
     */
    lateinit var serviceAdapter: ServiceAdapter

    lateinit var packageAdapter: PackageAdapter

    /**
     * 当前选择的产品
     */
    var selectedProduct: Product? = null

    /**
     * 当前选择的套餐
     */
    private var selectedPackage: ProductPackage? = null

    /**
     * 当前选择的单个或多个增值服务
     */
    var selectedServices = ArrayList<Service>()

    /**
     * 单个设备续期时，后台返回的增值服务列表的推送天数
     */
    var purchaseDays = 0

    /**
     * Units being ordered; starts at 1, follows the count field and the +/- buttons, and
     * multiplies every locally computed price.
     */
    var quantity = 1
    /**
     * Upper limit for quantity, 0 until setMaxQuantity runs with a value from SetInfo; the add
     * button and the buy check compare against it.
     */
    private var maxQuantity = 0

    /**
     * 计费方式、购买数量、小计
     */
    val priceItems = ArrayList<PriceInfo>()

    /**
     * 是否是增值服务
     */
    private var isService:Boolean = false

    /**
     * Requests that onPause disposes; the order-placing, cancel and unpaid-order requests go
     * through addDisposable instead.
     */
    val disposables: ArrayList<Disposable> = ArrayList()

    /**
     * 设备id
     */
    private var deviceIds: ArrayList<Int>? = null

    /**
     * Set from the "is_all" extra; sent as 1 or 0 to the renewal-package and multi-device price
     * requests and as "1"/"0" in a renew order, and with it set loadProductsOrRenewals sends an
     * empty id string.
     */
    private var isAll: Boolean = false

    /**
     * Margin in dp taken off each side of the screen width to size the banner in initViews, so 52
     * removes 104 dp in total.
     */
    private var pageMargin:Int = 52
    /**
     * Loads renewal packages for a comma-joined id string, or an empty one with isAll, and swaps
     * packageList only when orderList is non-null; the adapter's selection is cleared before the
     * swap, and an error leaves the current list untouched.
     */
    fun loadRenewPackets(ids: String) {
        ApiServiceLocator.create(CloudApiService::class.java)
            .getOrderRenewProductList(if (isAll) 1 else 0, ids)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<RenewPackets>() {
                override fun onSuccess(data: RenewPackets) {
                    if (data.orderList != null){
                        packageAdapter.clearSelection()
                        packageList.clear()
                        packageList.addAll(data.orderList!!)
                        packageAdapter.notifyDataSetChanged()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {

                }
            })
    }

    /**
     * Latest SetInfo from loadSetInfo; the service listener reads its quantity limits, and it
     * stays null in renewal flows because loadSetInfo returns early there.
     */
    private var setInfo: SetInfo? = null

    /**
     * 获取产品信息
     */
    fun loadProduct(deviceId: Int) {
        // Fetches the product for one device in a single-device package renewal; an error closes
        // the screen. On success that product becomes the banner's only page, and the loadSetInfo
        // call it triggers returns at once because deviceIds is set in this flow.
        ApiServiceLocator.create(CloudApiService::class.java)
            .getProductVersionInfo(deviceId)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Product>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    finish()
                    LogUtil.log("onBackPressed", "1")
                }
                override fun onSuccess(data: Product) {
                    productList.clear()

                    selectedProduct = data
                    productList.add(data)

                    // productList holds exactly the one product added just above, so this branch
                    // always runs and selectedProduct is set again to the same object.
                    if (productList.size > 0) {
                        selectedProduct = productList[0]

                        selectedProduct?.let { loadSetInfo(it.id) }

                        setupBanner()
                    }
                }
            })
    }

    /**
     * 获取套餐、增值服务信息
     */
    fun loadSetInfo(productId: Int) {
        // Packages and services come from here only in the new-purchase flow; with any device ids,
        // the renewal loaders own those lists instead.
        if (deviceIds != null) {
            return
        }

        ApiServiceLocator.create(CloudApiService::class.java)
            .getCloudPhoneOrderInfo(productId)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<SetInfo>() {
                // Replaces both lists, drops the previous package and service choice and resets
                // the quantity cap. The price label is not recomputed here; the banner's page
                // callback resets it to 0 when the product changes.
                override fun onSuccess(data: SetInfo) {
                    packageList.clear()
                    serviceList.clear()

                    setInfo = data

                    // A null list from the server leaves the cleared list empty, and
                    // refreshServiceList then hides the service section.
                    if (data.productPackage != null) {
                        packageList.addAll(data.productPackage)
                    }
                    if (data.supportService != null) {
                        this@ProductActivity.serviceList.addAll(data.supportService)
                    }

                    // Adapter selections and the matching selectedPackage and selectedServices
                    // fields are cleared together, so no old choice outlives the list it came
                    // from.
                    packageAdapter.clearSelection()
                    serviceAdapter.clearSelection()
                    setSelectedPackage(null)
                    selectedServices.clear()

                    packageAdapter.notifyDataSetChanged()

                    refreshServiceList()

                    // With googleSupportServiceIsFree set, the cap is googleStoreQuantity,
                    // otherwise purchasableQuantity; the service listener repeats this choice
                    // whenever the selection changes.
                    if (data.googleSupportServiceIsFree) {
                        setMaxQuantity(data.googleStoreQuantity)
                    } else {
                        setMaxQuantity(data.purchasableQuantity)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * 获取增值服务信息
     */
    private fun loadRenewServices(deviceId: Int) {
        // Loads the extended services one device can buy, together with the number of days they
        // run, for the single-device service flow. A null extendServiceList returns before
        // anything is cleared, so the previous list and selection stay on screen.
        ApiServiceLocator.create(CloudApiService::class.java)
            .getCloudPhoneExtendService(deviceId)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<RenewServices>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                }

                override fun onSuccess(data: RenewServices) {
                    val extendServiceList = data.extendServiceList ?: return
                    serviceList.clear()
                    serviceAdapter.clearSelection()
                    // With no package chosen, calculatePrice prices each service here by
                    // purchaseDays instead of package days.
                    setSelectedPackage(null)
                    selectedServices.clear()

                    serviceList.addAll(extendServiceList)

                    refreshServiceList()

                    // Three styles for the days line: bold 14 sp, then 20 sp, then 12 sp, each
                    // with its own color.
                    val numberStyle = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(14), ColorStateList.valueOf(-0xD7D7D8), null)
                    val dayStyle = TextAppearanceSpan(null, Typeface.NORMAL, DensityUtils.spToPx(20), ColorStateList.valueOf(-0x20BADD), null)
                    val unitStyle = TextAppearanceSpan(null, Typeface.NORMAL, DensityUtils.spToPx(12), ColorStateList.valueOf(-0x20BADD), null)

                    // purchaseDays is stored because calculatePrice multiplies each service's fen
                    // price by it when no package is chosen.
                    val text = DensityUtils.formatString(R.string.buy_days, data.purchaseDays)
                    purchaseDays = data.purchaseDays

                    val style = SpannableStringBuilder(text)
                    // The span ranges are fixed offsets into the formatted buy_days text: the
                    // first five characters, then everything up to two before the end, then the
                    // last character, leaving the character at length - 2 unstyled. They only fit
                    // while that string keeps this shape and is at least five characters long.
                    style.setSpan(numberStyle, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    style.setSpan(dayStyle, 5, text.length - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    style.setSpan(unitStyle, text.length - 1, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    binding.serviceDays.text = style
                }
            })
    }

    /**
     * 获取产品列表，或按设备获取续期套餐、增值服务
     */
    private fun loadProductsOrRenewals() {
        // Picks the data source from the intent flags: no ids and not isAll loads every product
        // for a new purchase; one id loads either the extended services or the renewal packages
        // plus that device's product; several ids are joined into one list; isAll sends an empty
        // id string.
        if (deviceIds == null && !isAll) {
            ApiServiceLocator.create(CloudApiService::class.java)
                .getProductVersionList()
                .compose(RxSchedulers.mainThread())
                .subscribe(object : ResponseObserver<List<Product>>() {
                    override fun onSuccess(data: List<Product>) {
                        productList.clear()
                        productList.addAll(data)

                        if (productList.size > 0) {
                            selectedProduct = productList[0]

                            selectedProduct?.let { loadSetInfo(it.id) }

                            setupBanner()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        } else if (deviceIds?.size == 1) {
            if (isService) {
                loadRenewServices(deviceIds!![0])
            } else {
                // A single-device package renewal needs both the package grid and the product
                // banner, so two requests run side by side with no order between their replies.
                loadRenewPackets(deviceIds!![0].toString())
                loadProduct(deviceIds!![0])
            }
        } else if (deviceIds?.size!! > 1 && !isAll) {
            // Joins ids without a trailing comma, so [3, 7, 9] becomes "3,7,9".
            var ids = deviceIds!![0].toString()
            for (i in 1 until deviceIds!!.size) {
                ids = ids + "," + deviceIds!![i]
            }
            loadRenewPackets(ids)
        } else if (isAll) {
            // Asks for packages covering all devices, so no ids are sent.
            loadRenewPackets("")
        }
    }

    override fun createBinding() {
        binding = HomeBannerBinding.inflate(this.layoutInflater)
    }

    override fun loadData() {
        loadProductsOrRenewals()
    }

    override fun initViews() {
        // The extras are read first because every later branch in initViews, the toolbar title and
        // loadProductsOrRenewals depend on them; the keys match the companion start method.
        deviceIds = intent.getIntegerArrayListExtra("ids")
        isService = intent.getBooleanExtra("service", false)
        isAll = intent.getBooleanExtra("is_all", false)

        /**
         * 设置banner
         */

        val bannerLayoutParams = binding.banner.layoutParams
        // Banner width is the screen width minus pageMargin dp on each side, which leaves room for
        // neighbouring pages at the edges.
        bannerLayoutParams.width =
            DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(
                (pageMargin * 2).toFloat()
            )

        // A three-column grid; positions from the package listener index into packageList.
        binding.packages.layoutManager = GridLayoutManager(this, 3)
        packageAdapter = PackageAdapter(packageList)
        binding.packages.adapter = packageAdapter
        packageAdapter.listener = object :PackageAdapter.OnPackageSelectedListener{
            override fun onPackageSelected(position: Int) {
                // Choosing a package reprices at once, and in a package renewal that sends a price
                // request to the server.
                setSelectedPackage(packageList[position])

                calculatePrice()
            }

        }
        binding.packages.addItemDecoration(ColumnSpacingDecoration(this@ProductActivity))


        binding.services.layoutManager = GridLayoutManager(this, 3)
        serviceAdapter = ServiceAdapter(serviceList)
        binding.services.adapter = serviceAdapter
        serviceAdapter.listener = object :ServiceAdapter.OnSelectionChangedListener{
            override fun onSelectionChanged(positions: ArrayList<Int>) {
                // The cap is first reset to the SetInfo default, so deselecting a flag-1 service
                // restores the normal limit.
                setInfo?.let { setMaxQuantity(
                    if (it.googleSupportServiceIsFree) {
                        it.googleStoreQuantity
                    } else {
                        it.purchasableQuantity
                    }
                ) }

                selectedServices.clear()
                for (position in positions) {
                    val service = serviceList[position]
                    // Any selected service with flag 1 sets the cap to googleStoreQuantity for the
                    // whole order. For example, with purchasableQuantity 10, googleStoreQuantity 3
                    // and one flag-1 service picked, the cap becomes 3.
                    if (service.flag == 1) {
                        setInfo?.let { setMaxQuantity(it.googleStoreQuantity) }
                    }

                    selectedServices.add(service)
                }

                calculatePrice()
            }
        }
        binding.services.addItemDecoration(ColumnSpacingDecoration(this@ProductActivity))

        // 采购数量
        binding.count.setText("1")
        // Every edit, including the setText calls from the +/- buttons, passes through here; the
        // buttons rely on it to reach calculatePrice.
        binding.count.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field counts as quantity 1, while the minus button can still take it
                // down to 0.
                if (binding.count.text.toString().isEmpty()) {
                    this@ProductActivity.quantity = 1
                } else {
                    this@ProductActivity.quantity = binding.count.text.toString().toInt()
                }

                calculatePrice()
            }
        })
        binding.buy.setOnClickListener {
            // Quantity checks run only while the count row is visible; the renewal layouts hide
            // that row, so the checks are skipped there.
            if (binding.countLayout.visibility == View.VISIBLE) {
                if (quantity == 0) {
                    ToastUtil.show(
                        this@ProductActivity,
                        getString(R.string.pay_tip7)
                    )
                    return@setOnClickListener
                }

                // For example, with maxQuantity 5 and quantity 6, pay_tip2 is shown with 5 and no
                // order is sent. Before any SetInfo arrives maxQuantity is 0, so every positive
                // quantity is refused.
                if (quantity > maxQuantity) {
                    ToastUtil.show(
                        this@ProductActivity,
                        DensityUtils.formatString(
                            R.string.pay_tip2,
                            maxQuantity
                        )
                    )
                    return@setOnClickListener
                }
            }

            submitOrder()
        }
        binding.add.setOnClickListener {
            // Only equality with max stops the increment; the buy check is what rejects a quantity
            // above max.
            val max = maxQuantity

            if (quantity == max) {
                ToastUtil.show(
                    this@ProductActivity,
                    DensityUtils.formatString(
                        R.string.pay_tip2,
                        max
                    )
                )
                return@setOnClickListener
            }

            quantity++

            binding.count.setText(quantity.toString())
        }
        binding.minus.setOnClickListener {
            // Stops at 0 rather than 1; the buy button then refuses 0 with pay_tip7.
            if (quantity == 0) {
                return@setOnClickListener
            }

            quantity--

            binding.count.setText(quantity.toString())
        }

        /**
         * 设置总价
         */
        showTotalPrice(0)


        binding.priceDetail.setOnClickListener {
            // There is nothing to list until calculatePrice or a price response has filled
            // priceItems.
            if (priceItems.size == 0) {
                return@setOnClickListener
            }

            PriceListFragment(priceItems).show(this@ProductActivity)
        }


        // Renewal layouts, used only when device ids are present. One id with isService shows the
        // days row and hides the banner, packages and count; one id without it hides count and
        // services; several ids hide count, services and banner.
        deviceIds?.let { ids ->

            binding.ps.visibility = View.VISIBLE
            binding.ps1.visibility = View.VISIBLE

            //仅对单设备的续期进行服务开通/续费的判断
            if (ids.size == 1) {
                //增值服务
                if (isService) {
                    binding.banner.visibility = View.GONE
                    binding.packageLayout.visibility = View.GONE
                    binding.countLayout.visibility = View.GONE
                    binding.dayLayout.visibility = View.VISIBLE
                    TextStyleHelper.applyStyle(binding.ps, getString(R.string.buy_ps))
                    TextStyleHelper.applyStyle(binding.ps1, getString(R.string.buy_ps1))
                    TextStyleHelper.applyStyle(binding.dayPs, getString(R.string.buy_ps2))
                } else {
                    binding.countLayout.visibility = View.GONE
                    binding.serviceLayout.visibility = View.GONE
                }

            } else {
                binding.countLayout.visibility = View.GONE
                binding.serviceLayout.visibility = View.GONE
                binding.banner.visibility = View.GONE
            }

            // Package renewals, single or multiple, replace the ps texts with the service_ps
            // strings, while the service flow keeps the buy_ps ones set above.
            if (!isService) {
                TextStyleHelper.applyStyle(binding.ps, getString(R.string.service_ps))
                TextStyleHelper.applyStyle(binding.ps1, getString(R.string.service_ps1))
            }
        }

        //购买、续期的title
        val title = if (deviceIds == null || deviceIds!!.isEmpty()) getString(R.string.buy_phone) else if (isService) getString(R.string.renew_title2) else  getString(R.string.renew_title1)
        // The title is buy_phone without ids, renew_title2 for a service renewal and renew_title1
        // for a package renewal.
        setToolbarTitle(title)
    }

    /**
     * 取消未付款订单
     */
    fun cancelOrder(orderId: Int) {
        // Asks the server to cancel the given unpaid order; both the result and any error are
        // ignored, so the screen does not change either way.
        ApiServiceLocator.create(CloudApiService::class.java)
            .cancelOrder(orderId)
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                // Kept by addDisposable, not in this screen's disposables, so onPause's disposeAll
                // does not reach it.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                }

                override fun onSuccess(data: Any) {
                }
            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        LogUtil.log("onBackPressed", "onBackPressed")
    }

    override fun onPause() {
        super.onPause()
        // Pending requests tracked in disposables are dropped when the screen pauses, so their
        // callbacks will not run after leaving.
        RxSchedulers.disposeAll(disposables)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from OrderActivity, so an order that is still
        // unpaid is offered again each time.
        checkUnpaidOrder()
    }

    /**
     * Must follow any change to serviceList, since it both redraws the grid and hides the whole
     * service section when the list is empty.
     */
    fun refreshServiceList(){
        serviceAdapter.notifyDataSetChanged()
        if (serviceList.size == 0) {
            binding.serviceLayout.visibility = View.GONE
        } else {
            binding.serviceLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Rebinds the banner and its indicator to productList. Both callers invoke it only when
     * productList has at least one item, which keeps offscreenPageLimit at 1 or more as ViewPager2
     * requires.
     */
    fun setupBanner() {
        val viewPage:ViewPager2 = binding.banner
        // With clipping off, pages can draw past the narrowed banner bounds set in initViews.
        viewPage.clipChildren = false
        binding.banner.clipChildren = false
        viewPage.offscreenPageLimit = productList.size
        viewPage.adapter = ProductAdapter(productList)

        val pl = binding.indicator

        pl.indicatorConfig.setNormalWidth(DensityUtils.dpToPx(25.0f))
        pl.indicatorConfig.setSelectedWidth(DensityUtils.dpToPx(25.0f))
        pl.indicatorConfig.setHeight(DensityUtils.dpToPx(5.0f))
        pl.indicatorConfig.setNormalColor(-0x1C1C1D)
        pl.indicatorConfig.setSelectedColor(-0xFF8B01)

        pl.indicatorConfig.setIndicatorSize(productList.size)

        pl.getIndicatorConfig().setIndicatorSpace(DensityUtils.dpToPx(10.0f))
        pl.getIndicatorConfig().setRadius(DensityUtils.dpToPx(3.0f))


        viewPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.indicator.onPageChanged(productList.size, position)

                // A page change switches the chosen product, reloads its packages and services,
                // and resets the price to 0 with an empty price list, because the old package no
                // longer belongs to the product on screen.
                selectedProduct = productList[position]
                loadSetInfo(selectedProduct!!.id)

                this@ProductActivity.showTotalPrice(0)
                priceItems.clear()
            }
        })
        pl.requestLayout()
    }

    /**
     * Does not reprice; callers that need the price to follow call calculatePrice after it.
     */
    fun setSelectedPackage(pkg: ProductPackage?) {
        this.selectedPackage = pkg
    }

    /**
     * Stores the cap and updates the maxNum hint in one step; maxQuantity is written nowhere else,
     * so the hint matches the limit the buttons check.
     */
    fun setMaxQuantity(max: Int) {
        this.maxQuantity = max
        TextStyleHelper.applyStyle(binding.maxNum, DensityUtils.formatString(R.string.pay_tip10, maxQuantity))
    }

    /**
     * Takes an amount in fen and shows it in yuan through Float.toString, so 6600 becomes 66.0 and
     * 1250 becomes 12.5. The formatted pay_tip6 text is cut with lastIndexOf into the text before
     * the '￥', the sign itself, the integer part in larger type, and the dot with its decimals.
     * The text must hold both characters, with the dot after the sign, for the span ranges to be
     * valid.
     */
    fun showTotalPrice(price: Int) {
        val display = DensityUtils.formatString(R.string.pay_tip6, (price / 100.0f).toString())
        val yuanStyle = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(13), ColorStateList.valueOf(-0xD7D7D8), null)
        val signStyle = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(13), ColorStateList.valueOf(-0x20BADD), null)
        val integerStyle = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(20), ColorStateList.valueOf(-0x20BADD), null)
        val decimalStyle = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(13), ColorStateList.valueOf(-0x20BADD), null)
        val poi = display.lastIndexOf('.')
        val rmbPoi = display.lastIndexOf('￥')
        val style = SpannableStringBuilder(display)
        style.setSpan(yuanStyle, 0, rmbPoi, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        style.setSpan(signStyle, rmbPoi, rmbPoi + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        style.setSpan(integerStyle, rmbPoi + 1, poi, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        style.setSpan(decimalStyle, poi, display.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.price.text = style
    }

    /**
     * Same styling as showTotalPrice for a price that is already a string, such as a package's
     * discountPrice; the formatted text still needs a '.' after the '￥'.
     */
    fun showPriceText(price: String) {
        val display = DensityUtils.formatString(R.string.pay_tip6, price)
        val yuanStyle = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(13), ColorStateList.valueOf(-0xD7D7D8), null)
        val signStyle = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(13), ColorStateList.valueOf(-0x20BADD), null)
        val integerStyle = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(20), ColorStateList.valueOf(-0x20BADD), null)
        val decimalStyle = TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.spToPx(13), ColorStateList.valueOf(-0x20BADD), null)
        val poi = display.lastIndexOf('.')
        val rmbPoi = display.lastIndexOf('￥')
        val style = SpannableStringBuilder(display)
        style.setSpan(yuanStyle, 0, rmbPoi, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        style.setSpan(signStyle, rmbPoi, rmbPoi + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        style.setSpan(integerStyle, rmbPoi + 1, poi, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        style.setSpan(decimalStyle, poi, display.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.price.text = style
    }

    /**
     * 计算价格（如果选择了套餐且选择了产品，另计算）
     */
    private fun calculatePrice() {
        // Amounts here are in fen. Package renewals ask the server and return early; every other
        // case builds priceItems locally and sums each service's fen × quantity × days plus the
        // package's fen × quantity.
        var totalPrice = 0

        // This branch covers package renewals only; service renewals and new purchases fall
        // through to the local sum below.
        if (!isService && deviceIds != null) {
            deviceIds?.let {
                if (it.size == 1) {
                    // With no package chosen, nothing happens here and the previous total stays on
                    // screen.
                    selectedPackage?.let { pkg ->
                        ApiServiceLocator.create(CloudApiService::class.java)
                            .getSingleDevicePriceInfo(it[0], pkg.id)
                            .compose(RxSchedulers.mainThread())
                            .subscribe(object : ResponseObserver<SinglePriceInfo>() {
                                override fun onSuccess(data: SinglePriceInfo) {
                                    priceItems.clear()
                                    priceItems.add(
                                        PriceInfo(
                                            data.productInfo.name + DensityUtils.formatString(
                                                R.string.day_format,
                                                data.productInfo.days
                                            ), data.productInfo.discountPrice, 1, -1
                                        )
                                    )

                                    val serviceList = data.extendServiceList
                                    if (serviceList != null) {
                                        for (service in serviceList) {
                                            priceItems.add(
                                                PriceInfo(service.name.toString(),
                                                    service.discountPriceFen,
                                                    1,
                                                    data.productInfo.days))
                                        }
                                    }

                                    // The label shows only the product's discountPrice from the
                                    // response; the service rows appear in the price list alone.
                                    showTotalPrice(data.productInfo.discountPrice)
                                }

                                override fun onSubscribe(d: Disposable) {
                                    disposables.add(d)
                                }

                                // The previous package's prices no longer apply.
                                override fun onError(e: Throwable) {
                                    priceItems.clear()
                                    showTotalPrice(0)
                                }
                            })
                    }

                    // Returning here stops the local sum below from overwriting the label while
                    // the request is pending.
                    return
                }  else {
                    selectedPackage?.let { pkg ->
                        val builder: StringBuilder = StringBuilder()
                        // Joins ids without a trailing comma, so [3, 7] gives "3,7".
                        for (i in 0..<it.size) {
                            builder.append(it[i])

                            if (i < it.size - 1) {
                                builder.append(',')
                            }
                        }

                        ApiServiceLocator.create(CloudApiService::class.java)
                            .getMultipleDevicePriceInfo(if (isAll) 1 else 0, builder.toString(), pkg.id)
                            .compose(RxSchedulers.mainThread())
                            .subscribe(object : ResponseObserver<List<MultiplePriceInfo>>() {
                                override fun onSuccess(data: List<MultiplePriceInfo>) {
                                    priceItems.clear()
                                    for (info in data) {
                                        // Converts a decimal price string to fen, so "12.5"
                                        // becomes 1250.
                                        priceItems.add(PriceInfo(info.name, (info.price.toFloat() * 100).toInt(), -1, -1))
                                    }
                                }

                                override fun onSubscribe(d: Disposable) {
                                    disposables.add(d)
                                }

                                override fun onError(e: Throwable) {
                                }
                            })

                        // The label shows the package's discountPrice at once, without waiting for
                        // the response, which only fills priceItems.
                        showPriceText(pkg.discountPrice)
                    }

                    return
                }
            }
        }

        // Local pricing starts from an empty list each time, so rows do not pile up across calls.
        priceItems.clear()

        // 要么选择了服务，要么选择了产品和套餐才能计算价格
        if (!isService && (selectedProduct == null || selectedPackage == null)) {
            this@ProductActivity.showTotalPrice(totalPrice)
            return
        }

        selectedProduct?.let { pd ->
            if (selectedPackage != null) {
                priceItems.add(PriceInfo(pd.name +DensityUtils.formatString(R.string.day_format, selectedPackage!!.days), selectedPackage!!.discountPriceFen!!, quantity, -1))
            }
        }

        selectedPackage?.let { pkg ->
            if (selectedProduct == null) {
                // Only the service flow can reach this with a package but no product, since the
                // other flows have already returned without both.
                priceItems.add(PriceInfo(DensityUtils.formatString(R.string.day_format, pkg.days), pkg.discountPriceFen!!, quantity, -1))
            }
        }

        // For example, a 30-day package at 3000 fen with quantity 2 and one service at 10 fen: the
        // service adds 10 × 2 × 30 = 600, the package adds 3000 × 2 = 6000, and 6600 fen shows as
        // 66.0. Without a package, the service uses purchaseDays from loadRenewServices instead.
        for (service in selectedServices) {
            // 选择了套餐时，增值服务的时间取所选套餐的时间
            selectedPackage?.let { pkg ->
                priceItems.add(PriceInfo(service.name +DensityUtils.formatString(R.string.day_format, pkg.days), service.discountPriceFen, quantity, pkg.days!!))
            } ?: priceItems.add(PriceInfo(service.name +DensityUtils.formatString(R.string.day_format, purchaseDays), service.discountPriceFen, quantity, purchaseDays))

            selectedPackage?.let { pkg ->
                totalPrice += service.discountPriceFen * quantity * pkg.days!!
            } ?: run {
                totalPrice += service.discountPriceFen * quantity * purchaseDays
            }
        }

        selectedPackage?.let { pkg ->
            totalPrice += pkg.discountPriceFen!! * quantity
        }

        showTotalPrice(totalPrice)
    }

    /**
     * 提交订单：购买、增值服务、续期
     *
     * The order requests are released at destroy, not in onPause, so an order placed just before
     * the screen turns off still opens.
     */
    private fun submitOrder() {
        // New purchase: a package is required, and the request sends product and package ids, the
        // quantity, fixed pay_way and pay_type values, and the chosen service ids without a
        // trailing comma, such as "4,5".
        if (deviceIds.isNullOrEmpty() && !isAll) {
            if (selectedPackage == null) {
                ToastUtil.show(context, getString(R.string.please_select_package))
                return
            }

            val params = HashMap<String, String>()
            // order_type carries the product id and product_id carries the package id; string
            // concatenation turns a null id into the text "null".
            params["order_type"] = "" + selectedProduct?.id
            params["product_id"] = "" + selectedPackage?.id
            params["order_quantity"] = "" + quantity
            params["pay_way"] = "1"
            params["pay_type"] = "4"
            var serviceIds = ""
            for (i in 0 until selectedServices.size) {
                serviceIds += selectedServices[i].id
                if (i < selectedServices.size - 1) {
                    serviceIds += ","
                }
            }
            params["support_service"] = serviceIds

            showLoading()
            ApiServiceLocator.create(CloudApiService::class.java)
                .placeOrder(params)
                .compose(RxSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Order>() {
                    override fun onError(e: Throwable) {
                        hideLoading()
                    }

                    override fun onSuccess(data: Order) {
                        // OrderActivity gets 1 here, 3 for service orders and 2 for renewal
                        // orders.
                        OrderActivity.startWithOrder(this@ProductActivity, data, 1)
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        } else if (isService) {
            val params = HashMap<String, String>()
            var serviceIds = ""
            for (service in selectedServices) {
                // Service ids here end with a comma, so [4, 5] gives "4,5,", and an empty
                // selection sends an empty value.
                serviceIds = serviceIds + service.id + ","
            }

            showLoading()
            params["support_service"] = serviceIds
            params["pay_way"] = "1"
            params["pay_type"] = "4"
            // Only the first device id is sent, and a null deviceIds sends an empty value.
            params["d_id"] = "" + (deviceIds?.get(0) ?: "")

            ApiServiceLocator.create(CloudApiService::class.java)
                .placeSupportServiceOrder(params)
                .compose(RxSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Order>() {
                    override fun onError(e: Throwable) {
                        hideLoading()
                    }

                    override fun onSuccess(data: Order) {
                        OrderActivity.startWithOrder(this@ProductActivity, data, 3)
                        hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        } else {
            showLoading()
            val params = HashMap<String, String>()
            params["product_id"] = "" + selectedPackage?.id
            params["order_quantity"] = "" + quantity
            params["pay_way"] = "1"
            params["pay_type"] = "4"
            var ids = ""
            deviceIds?.let {
                for (id in it) {
                    // Device ids are joined with a trailing comma, so [3, 7] gives "3,7,"; with
                    // isAll and no ids the value is empty.
                    ids = ids + id + ","
                }
            }
            params["d_ids"] = ids
            params["is_all"] = if (!isAll) "0" else "1"

            ApiServiceLocator.create(CloudApiService::class.java)
                .placeRenewOrder(params)
                .compose(RxSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Order>() {
                    override fun onError(e: Throwable) {
                        hideLoading()
                    }

                    override fun onSuccess(data: Order) {
                        hideLoading()
                        OrderActivity.startWithOrder(this@ProductActivity, data, 2)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        }
    }

    /**
     * 查看是否有未付款订单
     */
    fun checkUnpaidOrder() {
        ApiServiceLocator.create(CloudApiService::class.java)
            .getUnpaidAndLockedOrderId()
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UnPayOrder>() {
                override fun onSuccess(data: UnPayOrder) {
                    // An orderId above 0 means an unpaid order exists and opens the prompt, while
                    // 0 or below shows nothing.
                    if (data.orderId > 0) {
                        showPendingOrder(data.orderId)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    private fun showPendingOrder(orderId: Int) {
        // Confirming opens that order in OrderActivity, and the dialog's cancel action cancels it
        // on the server.
        val dialog = ConfirmDialogFragment(
            getString(R.string.common_tip1),
            null
        )
        dialog.setMessage(getString(R.string.pay_tip12))
        dialog.setOnConfirmListener(
            object : ConfirmDialogFragment.OnConfirmListener {
                override fun cancel() {
                    cancelOrder(orderId)
                }

                override fun onConfirm() {
                    OrderActivity.startWithOrderId(this@ProductActivity, orderId, 1)
                }
            })
        dialog.show(this@ProductActivity)
    }

    companion object {

        /**
         * 跳转到ProductActivity(不传设备ID)
         * @param context Context
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ProductActivity::class.java))
        }

        /**
         * 跳转到ProductActivity
         * @param context Context
         * @param deviceId 续期时会传入设备ID
         */
        fun start(context: Context, deviceId: Int, isService: Boolean) {
            // Single-device shortcut that always passes isAll as false.
            val deviceIds = ArrayList<Int>()
            deviceIds.add(deviceId)
            start(context, deviceIds, isService, false)
        }

        fun start(context: Context, ids: ArrayList<Int>, isService: Boolean, isAll: Boolean) {
            // These extra keys must stay in step with initViews, which reads "ids", "service" and
            // "is_all".
            val intent = Intent(context, ProductActivity::class.java)
            intent.putExtra("ids", ids)
            intent.putExtra("service", isService)
            intent.putExtra("is_all", isAll)
            context.startActivity(intent)
        }
    }
}
