/*
 * Handles a single content provider call that disables a card order or enables it again later. A
 * disable request first stores the current slot, order id and order type in preferences as one
 * ampersand-joined string, then disables the enabled order. An enable request reads that string
 * back, parses and validates it, looks the order up and enables it on the stored slot. Both
 * branches run later through SoftSimUtil.doAfterBind, and the query, insert, update, delete and
 * getType overrides return empty or null results.
 */
package com.torleren.roaming.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.BaseColumns
import com.torleren.masterbase.lite.PrefSettings
import com.torleren.masterbase.lite.util.CommonUtil
import com.torleren.masterbase.lite.util.LogUtil
import com.torleren.masterbase.lite.util.ValidationUtil
import com.torleren.masterbase.remote.model.OrderModel
import com.torleren.masterbase.remote.model.enums.OrderState
import com.torleren.roaming.utils.Global
import com.torleren.roaming.utils.OrderUtils
import com.torleren.roaming.utils.SoftSimUtil

class OperateCardProvider : ContentProvider() {

    companion object {
        private const val TAG = "OperateCardProvider"
        private const val EXTRA_COMMAND = "extra_command"
        private const val VALUE_EXTRA_COMMAND_DISABLE = "disableCard"
        private const val VALUE_EXTRA_COMMAND_ENABLE = "enableCard"
        private const val OPERA_CARD_STATUS = "opera_card_status"

        /**
         * Only this method name is handled by call(); any other name gets a null Bundle.
         */
        private const val METHOD_NAME = "OperaCard"
        private const val DELAY_TIME: Long = 1000

        // PreOrderMessage: slotId&orderId&orderType
        private const val PRE_ORDER_PARTS_COUNT = 3
    }

    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Returns an empty cursor with one _ID column whatever the arguments, so callers get zero rows
     * rather than null.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val columns = arrayOf(BaseColumns._ID)
        return MatrixCursor(columns)
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * A null extras Bundle gives a null command, which matches neither command value, so nothing
     * is done, yet the result is still true.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        LogUtil.i(TAG, "call method: $method")
        return when (method) {
            METHOD_NAME -> Bundle().apply {
                putBoolean(OPERA_CARD_STATUS, operaCard(extras?.getString(EXTRA_COMMAND)))
            }

            else -> null
        }
    }

    private fun operaCard(command: String?): Boolean {
        LogUtil.i(TAG, "call $command")
        // Starts the engine when no master console exists yet, because both branches read the
        // order controller from it.
        if (Global.getMasterConsole() == null) {
            LogUtil.i(TAG, " masterConsole is null")
            Global.initEngine(Global.sContext)
        }
        // The body is handed to doAfterBind with DELAY_TIME, so this method returns true at once
        // whether the disable or enable later succeeds.
        SoftSimUtil.doAfterBind({
            LogUtil.i(TAG, " operaCard start $command")
            if (command == VALUE_EXTRA_COMMAND_DISABLE) {
                val enabledOrder = OrderUtils.getEnabledOrder(Global.sContext)
                // Runs before the disable so it reads the order and slot while they are still
                // enabled; it is called even when enabledOrder is null and applies its own checks.
                savePreOrderMessage()
                if (enabledOrder != null) {
                    LogUtil.i(TAG, " opera card to disable")
                    OrderUtils.disableServiceReal(enabledOrder, true, false)
                }
            } else if (command == VALUE_EXTRA_COMMAND_ENABLE) {
                val prefSettings = PrefSettings.getInstance(Global.sContext)
                val preOrderMessage = prefSettings.preOrderIdOrSlotId
                LogUtil.i(TAG, "getPreOrderMessage $preOrderMessage")
                // Empty when no disable has saved a message, or after a successful enable cleared
                // it.
                if (preOrderMessage.isNullOrEmpty()) {
                    return@doAfterBind
                }
                val preOrderMsg = preOrderMessage.split("&")
                LogUtil.i(TAG, "preOrderMsg $preOrderMsg")
                // Needs at least three parts that are integers after trimming, and ignores any
                // extra parts; for example "2&57&null", saved when the order type was null, fails
                // on the third part and nothing is enabled.
                if (preOrderMsg.size < PRE_ORDER_PARTS_COUNT ||
                    preOrderMsg[0].trim().toIntOrNull() == null ||
                    preOrderMsg[1].trim().toIntOrNull() == null ||
                    preOrderMsg[2].trim().toIntOrNull() == null) {
                    return@doAfterBind
                }
                // Without a console or order controller the stored message is kept, so a later
                // enable command can retry.
                val orderController =
                    Global.getMasterConsole()?.orderController ?: return@doAfterBind
                val enableSlotId: Int = preOrderMsg[0].trim().toInt()
                val enabledOrderId: Int = preOrderMsg[1].trim().toInt()
                val enableCardOrderType: Int = preOrderMsg[2].trim().toInt()
                LogUtil.i(TAG, "enableSlotId=${enableSlotId}, enabledOrderId=${enabledOrderId}, orderType=$enableCardOrderType")
                val orderInfo: OrderModel? =
                    orderController.getOrderById(enabledOrderId, enableCardOrderType)
                val isValidSlot = ValidationUtil.isValidSlot(enableSlotId)
                val isValidOrderId = ValidationUtil.isValidOrderId(enabledOrderId)
                if (!isValidSlot){
                    return@doAfterBind
                }
                if (!isValidOrderId){
                    return@doAfterBind
                }
                if (orderInfo == null){
                    return@doAfterBind
                }
                val orderState = orderInfo.orderState
                LogUtil.i(TAG, " orderState $orderState  ")
                // Used-up or expired orders are not enabled again, and the stored message is kept
                // for them.
                if (!orderState.equals(OrderState.USEDUP.state) &&
                    !orderState.equals(OrderState.EXPIRED.state)){
                    val enableOrderRet = com.torleren.roaming.utils.OrderUtils.enableOrder(
                        Global.sContext,
                        orderInfo,
                        enableSlotId)
                    // Clears the message only on success, so a failed enable can be retried by the
                    // next enable command.
                    if (enableOrderRet) {
                        prefSettings.clearPreOrderIdOrSlotId()
                    }
                }
            }
        }, DELAY_TIME)
        return true
    }

    /**
     * Saves "slot&orderId&orderType" for the enable branch; it returns without saving when the
     * console, controller, slot id or order id is missing or invalid, leaving any earlier message
     * in place.
     */
    private fun savePreOrderMessage() {
        val masterConsole = Global.getMasterConsole() ?: return
        val orderController = masterConsole.orderController ?: return
        val enabledOrderId = orderController.enabledOrderId
        val enableCardSlotId = CommonUtil.getEnableCardSlotId(Global.sContext)
        val orderInfo = orderController.enabledOrder // 获取已启用的订单
        // Null when no order is enabled or it has no data plan; joinToString then writes the text
        // null as the third part.
        val orderType = orderInfo?.dataPlan?.type
        val isValidSlot = ValidationUtil.isValidSlot(enableCardSlotId)
        val isValidOrderId = ValidationUtil.isValidOrderId(enabledOrderId)
        if (!isValidSlot){
            return
        }
        if (!isValidOrderId){
            return
        }
        val preOrderMessage = listOf(
            enableCardSlotId,
            enabledOrderId,
            orderType
        ).joinToString("&")
        val prefSettings = PrefSettings.getInstance(Global.sContext)
        LogUtil.i(TAG, "savePreOrderMessage $preOrderMessage")
        prefSettings.setPreOrderIdOrSlotId(preOrderMessage)
    }
}
