/*
 * Gson-mapped refer-a-friend content: a page URL and nested calls to action for the menu, the tile
 * and the page. Every field is nullable with a null default, so any key missing from the JSON
 * stays null.
 */
package com.aldania.core.data.gateway

import com.google.gson.annotations.SerializedName
import com.aldania.core.data.gdc.GdcGatewayResponse

class ReferAFriendContentResponse(
    @SerializedName("PageUrl")
    val pageurl: String? = null,

    @SerializedName("CallsToAction")
    val callsToAction: CallsToAction? = null
) : GdcGatewayResponse() {

    class CallsToAction(
        @SerializedName("mobile_menu_cta")
        val mobileMenuCTA: MobileMenuCTA? = null,

        @SerializedName("mobile_tile_cta")
        val mobileTileCTA: MobileTileCTA? = null,
        val page: Page? = null
    )

    /**
     * Fields without SerializedName map to JSON keys spelled exactly like the property names.
     */
    class MobileTileCTA(
        val headline: String? = null,
        val image: String? = null,
        val message: String? = null
    )

    class MobileMenuCTA(
        val message: String? = null
    )

    class Page(
        val title: String? = null
    )
}
