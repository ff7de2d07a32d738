/*
 * Declares, as a Retrofit interface, every HTTP call the client makes to its cloud-phone backend:
 * accounts, groups, devices, files, app store, orders, payment and call setup. Each method only
 * describes a request: its path, how arguments are sent (@Query in the URL, @FieldMap as a form
 * body, @Part as multipart), and the type the response is parsed into. Retrofit builds the
 * implementation, and each returned RxJava Observable performs its request only when subscribed,
 * so callers choose threading and retries. Most paths are relative and resolve under the base
 * URL's path, while the two that start with "/" (login and getDeviceList) resolve from the host
 * root instead. Several endpoints are declared twice with different parameter sets, so one path
 * serves both a list-of-ids form and a whole-group form.
 */
package app.network

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

import com.elreno.cloud.model.AppDetailModel
import com.elreno.cloud.model.AppModel
import com.elreno.cloud.model.AppResult
import com.elreno.cloud.model.AppSpecialModel
import com.elreno.cloud.model.Apply
import com.elreno.cloud.model.ApplyResult
import com.elreno.cloud.model.Banners
import com.elreno.cloud.model.BrandBean
import com.elreno.cloud.model.DeviceCapture
import com.elreno.cloud.model.DeviceDetailModel
import com.elreno.cloud.model.DeviceModel
import com.elreno.cloud.model.DialogData
import com.elreno.cloud.model.Filetype
import com.elreno.cloud.model.Group
import com.elreno.cloud.model.IsRealName
import com.elreno.cloud.model.MultiplePriceInfo
import com.elreno.cloud.model.NewDevice
import com.elreno.cloud.model.Order
import com.elreno.cloud.model.OrderInfo
import com.elreno.cloud.model.ParentGroup
import com.elreno.cloud.model.PayData
import com.elreno.cloud.model.Product
import com.elreno.cloud.model.RefreshToken
import com.elreno.cloud.model.RenewPackets
import com.elreno.cloud.model.RenewServices
import com.elreno.cloud.model.SetInfo
import com.elreno.cloud.model.ShowStatus
import com.elreno.cloud.model.SinglePriceInfo
import com.elreno.cloud.model.SplashImage
import com.elreno.cloud.model.TabBar
import com.elreno.cloud.model.UnPayOrder
import com.elreno.cloud.model.UpdateData
import com.elreno.cloud.model.UploadFileModel
import com.elreno.cloud.model.UploadIconResult
import com.elreno.cloud.model.UserModel

import com.elreno.video.model.MatrixToken
import com.elreno.video.model.PayCode
import com.elreno.video.model.RtcParams
import com.elreno.video.model.ShareCode
import com.elreno.video.model.TraceId

import io.reactivex.rxjava3.core.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * @Description: 接口
 */
interface CloudApiService {


    /**
     * 删除已上传文件
     */
    @GET("api/delUploadFile")
    fun delUploadFile(@Query("ids") ids: Int): Observable<Any>

    /**
     * 查询批量一键清理进程
     */
    @GET("api/batchCleanUpProcess")
    fun batchCleanUpProcess(@Query("ids")ids: String): Observable<Any>

    /**
     * Hits the same path as batchCleanUpProcess but sends is_all and g_id instead of ids, so the
     * server tells the two forms apart only by which query keys arrive. For example, all = 1 and
     * groupId = 5 produce api/batchCleanUpProcess?is_all=1&g_id=5. Both values are sent as given;
     * nothing here checks that the group exists or that all holds a meaningful flag.
     */
    @GET("api/batchCleanUpProcess")
    fun batchCleanUpProcessByGroup(@Query("is_all")all: Int,@Query("g_id")groupId: Int): Observable<Any>

    /**
     * 获取APP购买版本信息
     */
    @GET("api/mobile/getProductVersionInfo")
    fun getProductVersionInfo(@Query("d_id") dId: Int): Observable<Product>


    /**
     * APP更新版本
     */
    @GET("api/mobile/checkVersionUpgrade")
    fun checkVersionUpgrade(@Query("type") type: Int): Observable<UpdateData>

    /**
     * 创建分组
     */
    @POST("api/mobile/createGroup")
    @FormUrlEncoded
    fun createGroup(@FieldMap params: Map<String, String>): Observable<Any>

    /**
     * 删除用户
     */
    @POST("api/mobile/delUser")
    @FormUrlEncoded
    fun delUser(@FieldMap params: Map<String, String>): Observable<Any>

    /**
     * 修改用户信息
     */
    @POST("api/mobile/editUserInfo")
    @FormUrlEncoded
    fun editUserInfo(@FieldMap params: Map<String, String>): Observable<Any>

    /**
     * 修改分组名称
     */
    @POST("api/editGroup")
    @FormUrlEncoded
    fun editGroup(@FieldMap params: Map<String, String>): Observable<Any>

    /**
     * 删除分组
     */
    @GET("api/deleteGroup")
    fun deleteGroup(@Query("id") id: Int): Observable<Any>

    /**
     * 重置密码
     */
    @POST("api/retrievePassword")
    @FormUrlEncoded
    fun retrievePassword(@FieldMap params: Map<String, String>): Observable<Any>

    /**
     * 登陆
     */
    @POST("/api/login")
    @FormUrlEncoded
    fun login(@FieldMap params: Map<String, String>): Observable<UserModel>

    /**
     * 一键闪验登陆
     */
    @POST("api/oneClickLogin")
    @FormUrlEncoded
    fun oneClickLogin(@FieldMap params: Map<String, String>): Observable<UserModel>

    /**
     * Takes no arguments, so the request is built from the path alone and carries no query or body
     * of its own. The result is parsed as ApplyResult, which differs from the Apply type that
     * checkCloudMobilePermission returns for the same cloud-phone flow.
     */
    @GET("api/receiveCloudPhone")
    fun receiveCloudPhone(): Observable<ApplyResult>

    /**
     * Parses into the same UserModel type that login and oneClickLogin return, so one model serves
     * both the sign-in response and a later profile fetch.
     */
    @GET("api/getMobileUserInfo")
    fun getMobileUserInfo():Observable<UserModel>


    /**
     * Sends the order id as the order_id query key, the same key getOrderInfo and
     * unlockUnpaidOrder use, so an id taken from one of those calls fits here unchanged.
     */
    @GET("api/cancelOrder")
    fun cancelOrder(@Query("order_id")id: Int):Observable<Any>

    /**
     * 检查领取云机权限
     */
    @GET("api/checkGetCloudMobilePermission")
    fun checkCloudMobilePermission():Observable<Apply>

    /**
     * 退出登录
     */
    @GET("api/loginOut")
    fun loginOut():Observable<Any>


    /**
     * 查询实名认证结果
     */
    @GET("api/checkIsRealName")
    fun checkIsRealName():Observable<IsRealName>

    /**
     *实名认证
     */
    @POST("api/authRealName")
    @FormUrlEncoded
    fun authRealName(@FieldMap params: Map<String, String>):Observable<Any>

    /**
     * 用户授权操作
     */
    @POST("api/handleUserAuthOperation")
    @FormUrlEncoded
    fun handleUserAuthOperation(@FieldMap params: Map<String, String>):Observable<Any>

    /**
     * 向指定地址提交表单
     */
    @POST
    @FormUrlEncoded
    fun postToDynamicUrl(@Url url: String, @FieldMap params: Map<String, String>):Observable<Any>

    /**
     * 下单
     */
    @POST("api/placeOrder")
    @FormUrlEncoded
    fun placeOrder(@FieldMap params: Map<String, String>):Observable<Order>

    /**
     * 续费下单
     */
    @POST("api/placeRenewOrder")
    @FormUrlEncoded
    fun placeRenewOrder(@FieldMap params: Map<String, String>):Observable<Order>

    /**
     * 服务下单
     */
    @POST("api/placeSupportServiceOrder")
    @FormUrlEncoded
    fun placeSupportServiceOrder(@FieldMap params: Map<String, String>):Observable<Order>



    /**
     * 查询订单信息
     */
    @GET("api/getOrderInfo")
    fun getOrderInfo(@Query("order_id")id: Int):Observable<Order>


    /**
     * 查询云机订单信息
     */
    @GET("api/getCloudPhoneOrderInfo")
    fun getCloudPhoneOrderInfo(@Query("order_type")id: Int):Observable<SetInfo>

    /**
     * 查询未支付及锁定的订单
     */
    @GET("api/getUnpaidAndLockedOrderId")
    fun getUnpaidAndLockedOrderId():Observable<UnPayOrder>

    /**
     * 取消云机预约
     */
    @GET("api/cancelLineUpReceiveCloudPhone")
    fun cancelLineUpReceiveCloudPhone():Observable<Any>

    /**
     * 按类型获取应用商店列表
     */
    @GET("api/mobile/getAppStoreList")
    fun getAppStoreList(@Query("apk_type")apk_type:String,@Query("page")page:Int,@Query("pagesize")pagesize:Int):Observable<ArrayList<AppModel>>

    /**
     * 安装应用
     */
    @POST("api/mobile/installApp")
    @FormUrlEncoded
    fun installApp(@FieldMap params: Map<String, String>):Observable<Any>


    /**
     * 获取设备信息
     */
    @GET("api/getDeviceInfo")
    fun getDeviceInfo(@Query("id")id:String,@Query("source_type")source_type:Int): Observable<DeviceModel>


    /**
     * 编辑设备
     */
    @POST("api/editDevice")
    @FormUrlEncoded
    fun editDevice(@FieldMap params: Map<String, String>): Observable<Any>

    /**
     * 重启设备
     */
    @GET("api/rebootBatchDevice")
    fun rebootBatchDevice(@Query("ids")id:String): Observable<Any>

    /**
     * Whole-group variant of rebootBatchDevice on the same path: is_all and g_id replace ids.
     * Calling it with all = 1 and groupId = 3 yields api/rebootBatchDevice?is_all=1&g_id=3.
     */
    @GET("api/rebootBatchDevice")
    fun rebootBatchDeviceByGroup(@Query("is_all")all:Int,@Query("g_id")groupId:Int): Observable<Any>

    /**
     * 批量恢复设备
     */
    @GET("api/batchRecoveryDevice")
    fun batchRecoveryDevice(@Query("ids")id:String,@Query("type")type:Int): Observable<Any>

    /**
     * Whole-group variant of batchRecoveryDevice on the same path: type is still sent, while
     * is_all and g_id replace ids. For example, all = 1, type = 2 and groupId = 7 give
     * api/batchRecoveryDevice?is_all=1&type=2&g_id=7.
     */
    @GET("api/batchRecoveryDevice")
    fun batchRecoveryDeviceByGroup(@Query("is_all")all:Int,@Query("type")type:Int, @Query("g_id")groupId:Int): Observable<Any>


    /**
     * 查询文件列表
     */
    @GET("api/getFileList")
    fun getFileList(@Query("type_id")type_id:String,@Query("page")page:Int,@Query("pagesize")pagesize:Int):Observable<List<UploadFileModel>>
    /**
     * 按名称查询文件列表
     */
    @GET("api/getFileList")
    fun getFileListByName(@Query("name")fileName:String,@Query("page")page:Int,@Query("pagesize")pagesize:Int):Observable<List<UploadFileModel>>

    /**
     * 查询设备端已存在的文件列表信息
     */
    @GET("api/getUploadDeviceFileListByMobile")
    fun getUploadDeviceFileListByMobile(@Query("d_id")d_id:Int,
                                        @Query("page")page:Int,
                                        @Query("pagesize")pagesize:Int?,
                                        @Query("version")version:String,
                                        @Query("uuid")uuid:String):Observable<List<UploadFileModel>>

    /**
     * 下发上传文件到SD卡
     */
    @POST("api/issueUploadFileToSdcard")
    @FormUrlEncoded
    fun issueUploadFileToSdcard(@FieldMap params: Map<String, String>):Observable<Any>

    @Multipart
    @POST("api/uploadImage")
    fun uploadImage(@Part file: MultipartBody.Part): Observable<UploadIconResult>

    /**
     * Sends a single self-describing file part and nothing else, unlike uploadFileByMobile, which
     * also sends d_id, file_type, version and uuid as separate parts. The response body is parsed
     * as Any, so callers get no typed result.
     */
    @Multipart
    @POST("api/uploadMobileFile")
    fun uploadMobileFile(@Part file: MultipartBody.Part): Observable<Any>

    /**
     * Form-posts whatever field map the caller builds and parses the reply as PayData. Field names
     * and values are not fixed by this declaration, so the caller is responsible for supplying the
     * keys the endpoint expects.
     */
    @POST("api/mobile/wechatAppPrepayOrder")
    @FormUrlEncoded
    fun wechatAppPrepayOrder(@FieldMap params: Map<String, String>):Observable<PayData>

    /**
     * 文件上传
     */
    @Multipart
    @POST("api/uploadFileByMobile")
    fun uploadFileByMobile(@Part(value = "d_id")d_id: RequestBody,
                            @Part(value = "file_type")file_type: RequestBody,
                            @Part(value = "version")version: RequestBody,
                            @Part(value = "uuid")uuid: RequestBody,
                            @Part file: MultipartBody.Part): Observable<Any>

    /**
     * 获取设备列表
     */
    @GET("/api/mobile/getDeviceList")
    fun getDeviceList(@Query("page") page: Int, @Query("pagesize") pagesize: Int?,@Query("g_id")groupId:Int): Observable<List<DeviceModel>>


    /**
     * 设备分组
     */
    @POST("api/setDeviceGroup")
    @FormUrlEncoded
    fun setDeviceGroup(@FieldMap params: Map<String, String>):Observable<Any>

    /**
     * Unlike most device operations here, which return Any, this one parses the reply as
     * NewDevice, so callers get a typed device record back from the replacement.
     */
    @POST("api/replaceDevice")
    @FormUrlEncoded
    fun replaceDevice(@FieldMap params: Map<String, String>):Observable<NewDevice>





    /**
     * 获取设备品牌列表
     */
    @GET("api/getDeviceBrandList")
    fun getDeviceBrandList():Observable<List<BrandBean>>

    /**
     * 获取产品版本列表
     */
    @GET("api/getProductVersionList")
    fun getProductVersionList():Observable<List<Product>>

    /**
     * 修改设备卡片
     */
    @POST("api/modifyDeviceCard")
    @FormUrlEncoded
    fun modifyDeviceCard(@FieldMap params: Map<String, String>):Observable<Any>


    /**
     * 获取文件类型列表
     */
    @GET("api/getFileTypeList")
    fun getFileTypeList():Observable<List<Filetype>>

    /**
     * 获取云机屏幕截图
     */
    @GET("api/getDeviceScreenshotList")
    fun getDeviceScreenshotList(@Query("d_ids")d_ids:String,
                                @Query("width")width:String,
                                @Query("height")height:String):Observable<List<DeviceCapture>>

    /**
     * 获取应用商店列表
     */
    @GET("api/mobile/getAppStoreList")
    fun getAppStoreListByTopic(@Query("page")page:Int,@Query("pagesize")pagesize:Int,@Query("topic_id")topicId:Int):Observable<ArrayList<AppModel>>




    /**
     * 获取模块显示状态列表
     */
    @GET("api/mobile/getModuleShowStatusList")
    fun getModuleShowStatusList():Observable<ShowStatus>


    /**
     * 获取应用全部列表
     */
    @GET("api/getAppStoreAllList")
    fun getAppStoreAllList(@Query("page")page:Int,@Query("pagesize")pagesize:Int,@Query("name")name:String,@Query("source_type")source_type: Int):Observable<AppResult>

    /**
     * 获取专题列表
     */
    @GET("api/mobile/getAppSpecialTopicList")
    fun getAppSpecialTopicList(@Query("page")page:Int,@Query("pagesize")pagesize:Int):Observable<List<AppSpecialModel>>

    /**
     * 获取广告列表
     */
    @GET("api/mobile/getAdsenseList")
    fun getAdsenseList(@Query("page")page:Int,@Query("pagesize")pagesize:Int,@Query("type")type:Int):Observable<Banners>

    /**
     * 是否显示开机大图
     */
    @GET("api/mobile/getOpenScreenDiagram")
    fun getOpenScreenDiagram():Observable<SplashImage>



    /**
     * 获取应用商店详情
     */
    @GET("api/getAppStoreInfo")
    fun getAppStoreInfo(@Query("app_id")app_id:Int):Observable<AppDetailModel>

    /**
     * 获取应用类型
     */
    @GET("api/getAppTypeList")
    fun getAppTypeList(@Query("source_type")source_type: Int):Observable<List<Filetype>>

    @GET("api/mobile/getGroupList")
    fun getGroupList(@Query("page") page:Int,@Query("pagesize") size:Int):Observable<List<Group>>

    /**
     * 获取设备组名列表
     */
    @GET("api/selectGroupMenu")
    fun selectGroupMenu():Observable<List<ParentGroup>>

    /**
     * 获取设备详情
     */
    @GET("api/getDeviceDetail")
    fun getDeviceDetail(@Query("id") id: Int):Observable<DeviceDetailModel>

    /**
     * 获取续费产品列表
     */
    @GET("api/getOrderRenewProductList")
    fun getOrderRenewProductList(@Query("is_all")is_all:Int,@Query("d_ids")d_ids:String):Observable<RenewPackets>

    /**
     * Sends the phone number, code type and device id as query values in a GET URL; Retrofit
     * URL-encodes each one. Only the arrival of a response is observable here, since the body is
     * parsed as Any.
     */
    @GET("api/getMobileCode")
    fun getMobileCode(@Query("mobile")mobile:String,@Query("code_type")code_type:Int,@Query("device_id")device_id:String):Observable<Any>

    /**
     * 获取云机列表
     */
    @GET("api/mobile/getGroupDeviceList")
    fun getGroupDeviceList(@Query("page") page: Int, @Query("pagesize") pagesize: Int?,@Query("g_id")groupId:Int,@Query("type")type_id:Int):Observable<List<DeviceModel>>

    /**
     * 刷新Token
     */
    @GET("api/refreshUserToken")
    fun refreshUserToken():Observable<RefreshToken>


    /**
     * Takes the same order_id query key as cancelOrder and getOrderInfo. The id it needs is of the
     * kind getUnpaidAndLockedOrderId reports, although nothing here links the two calls.
     */
    @GET("api/unlockUnpaidOrder")
    fun unlockUnpaidOrder(@Query("order_id")order_id:Int): Observable<Any>

    /**
     * d_ids travels as one string, so any joining of several device ids must happen before the
     * call; this declaration does no joining. is_all and product_id go alongside it, and the reply
     * is a list with one MultiplePriceInfo entry per item the server returns.
     */
    @GET("api/mobile/getMultipleDevicePriceInfo")
    fun getMultipleDevicePriceInfo(@Query("is_all")is_all:Int,@Query("d_ids")d_ids:String,@Query("product_id")product_id: Int):Observable<List<MultiplePriceInfo>>

    /**
     * Looks up extension services for one device, sent as the d_id query key, and parses the reply
     * as RenewServices. getOrderRenewProductList, by contrast, returns RenewPackets for a set of
     * devices.
     */
    @GET("api/getCloudPhoneExtendService")
    fun getCloudPhoneExtendService(@Query("d_id")d_id:Int):Observable<RenewServices>

    /**
     * Takes no parameters; the popup content comes back as DialogData, and the caller decides
     * whether and when to show it.
     */
    @GET("api/mobile/getFirstPagePopupInfo")
    fun getFirstPagePopupInfo():Observable<DialogData>

    /**
     * Takes no parameters and parses the reply as TabBar; the path uses the api/ prefix without
     * the mobile/ segment that the neighbouring popup and price calls use.
     */
    @GET("api/getInviteTabBar")
    fun getInviteTabBar():Observable<TabBar>

    /**
     * Single-device counterpart of getMultipleDevicePriceInfo: it sends one d_id as an Int instead
     * of a d_ids string, and parses one SinglePriceInfo object rather than a list.
     */
    @GET("api/mobile/getSingleDevicePriceInfo")
    fun getSingleDevicePriceInfo(@Query("d_id")d_id: Int,@Query("product_id")product_id: Int):Observable<SinglePriceInfo>

    /**
     * 获取订单列表
     */
    @GET("api/mobile/getOrderList")
    fun getOrderList(@Query("page")page:Int,@Query("pagesize")pagesize:Int?,@Query("status")status: Int):Observable<List<OrderInfo>>

    /**
     * 操作设备（释放）
     */
    @GET("api/operateDevice")
    fun operateDevice(@Query("id") id: String): Observable<Any>

    /**
     * 提交云机申请
     */
    @GET("api/submitApply")
    fun submitApply(): Observable<Any>

    /**
     * 提交反馈
     */
    @POST("api/submitFeedback")
    @FormUrlEncoded
    fun submitFeedback(@FieldMap params: Map<String, String>): Observable<Any>

    /**
     * 获取分享码
     */
    @GET("api/getShareCode")
    fun getShareCode(@Query("id") id: String, @Query("source_type") source_type: Int): Observable<ShareCode>

    /**
     * 获取支付码
     */
    @GET("api/getPayCode")
    fun getPayCode(@Query("id") id: String, @Query("source_type") source_type: Int): Observable<PayCode>

    /**
     * 暂停设备
     */
    @GET("api/pauseDevice")
    fun pauseDevice(@Query("id") id: String): Observable<Any>

    /**
     * 上报设备信息（剪贴板内容）
     */
    @POST("api/reportDeviceInfo")
    @FormUrlEncoded
    fun reportDeviceInfo(@FieldMap params: Map<String, String>): Observable<Any>

    /**
     * 上报
     */
    @GET("api/report")
    fun report(@Query("type") type: Int, @Query("param") param: String): Observable<Any>

    /**
     * 获取分享令牌
     */
    @GET("api/getShareToken")
    fun getShareToken(@Query("id") id: String, @Query("source_type") source_type: Int): Observable<MatrixToken>

    /**
     * 获取访问令牌
     */
    @GET("api/getAccessToken")
    fun getAccessToken(@Query("id") id: String, @Query("source_type") source_type: Int): Observable<MatrixToken>

    /**
     * 断开设备连接
     */
    @GET("api/disconnect")
    fun disconnect(@Query("id") id: String): Observable<Any>

    /**
     * 获取通话追踪ID
     */
    @GET("api/requestTraceId")
    fun requestTraceId(): Observable<TraceId>

    /**
     * 获取RTC参数
     */
    @GET("api/getRtcParams")
    fun getRtcParams(@Query("id") id: String, @Query("trace_id") trace_id: String): Observable<RtcParams>

    /**
     * 上报通话结束
     */
    @POST("api/reportCallEnd")
    @FormUrlEncoded
    fun reportCallEnd(@FieldMap params: Map<String, String>): Observable<Any>

}
