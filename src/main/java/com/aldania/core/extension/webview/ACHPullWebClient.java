/*
 * Intercepts navigation in the bank-linking web page. URLs with the plaidlink scheme drive the
 * flow: a connected host either finishes the activity or sends a link-accounts request built from
 * the query parameters, and an exit host closes the attached view. http and https links open in an
 * outside app unless marked as finished, and any other scheme is left for the WebView to load.
 */
package com.aldania.core.extension.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.solretix.greendot.R;
import com.aldania.core.activity.ach.pull.ACHPullWebViewActivity;
import com.aldania.core.data.gateway.ACHPullLinkAccountsRequest;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.ach.ACHPullLinkAccountsPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class ACHPullWebClient extends GDWebClient
{
	public final IPlaidDataListener plaidListener;

	public ACHPullWebClient(AttachView attachView, final IPlaidDataListener received)
	{
		// No external-link interception in the base client, and no docs viewer for pdf links.
		super(attachView, false, false);
		plaidListener = received;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Uri uri = Uri.parse(url);
		// Uri.getQueryParameter returns the first value of each name, so a repeated parameter
		// keeps its first occurrence.
		HashMap<String, String> params = new HashMap<>();
		Set<String> keys = uri.getQueryParameterNames();
		for (String key : keys)
		{
			params.put(key, uri.getQueryParameter(key));
		}
		if ("plaidlink".equals(uri.getScheme()))
		{
			String host = uri.getHost();
			if ("connected".equals(host))
			{
				if(plaidListener != null)
				{
					// The listener must be the ACHPullWebViewActivity. With entrance 2 the flow
					// ends as a success without sending a request.
					ACHPullWebViewActivity activity = (ACHPullWebViewActivity) plaidListener;
					int entrance = activity.entrance;
					if (entrance == 2){
						activity.finishWithResult(true, null);
					}else{
						ACHPullLinkAccountsRequest req =
								new ACHPullLinkAccountsRequest();
						// All four parameters are required; if any is missing, the activity
						// finishes as failed. The provider is 2 for the v2 flow and 1 otherwise.
						if (params.size() > 0 && params.containsKey("public_token")
								&& params.containsKey("institution_id") && params.containsKey("institution_name")
								&& params.containsKey("account_id"))
						{
							req.publictoken = params.get("public_token");
							req.externalaccountprovider = activity.useV2Flow ? 2 : 1;
							ACHPullLinkAccountsRequest.ExternalAccount extAccount =
									new ACHPullLinkAccountsRequest.ExternalAccount();
							extAccount.accountid = params.get("account_id");
							extAccount.institutionid = params.get("institution_id");
							extAccount.institutionname = params.get("institution_name");
							req.ExternalAccounts = new ArrayList<>();
							req.ExternalAccounts.add(extAccount);
							activity.showProgressDialog(R.string.dialog_loading_msg);
							DataManager dataManager = GatewayAPIManager.getInstance();
							dataManager.addListener(activity);
							dataManager.sendPacket(activity, new ACHPullLinkAccountsPacket(req),
									164,
									165);
						}else {
							activity.finishWithResult(false, null);
						}
					}
				}
			}
			else if ("exit".equals(host) || "exit".equalsIgnoreCase(params.get("event_name")))
			{
				params.toString();
				String errorCode = params.get("error_code");
				String errorMsg = params.get("error_message");
				if (attachView != null)
				{
					attachView.onUrlIntercepted("", false);
				}else
				{
					// Without an attached view, the base class handles the URL, and it blocks the
					// load.
					return super.shouldOverrideUrlLoading(view, url);
				}
			} else if ("event".equals(host))
			{
				String eventName = params.get("event_name");
			}
		}
		else if ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()))
		{
			uri.toString();
			String linkFinish = params.get("is_link_finished");
			// Compared case-insensitively with "true", so is_link_finished=TRUE also keeps the
			// link from opening outside.
			if (!Boolean.toString(true).equalsIgnoreCase(linkFinish))
			{
				Context context = view.getContext();
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
		else
		{
			return false;
		}

		// Every plaidlink and http(s) URL is consumed here and never loaded by the WebView.
		return true;
	}

	public interface IPlaidDataListener
	{
	}
}
