/*
 * Base for text views that open an account agreement link inside the app; each subclass names the
 * agreement type it shows. loadAttributes takes the URL of the first cached agreement whose type
 * equals getAgreementType().
 */
package com.aldania.core.extension.view.legallink;

import android.content.Context;
import android.util.AttributeSet;

import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.StartBrowserTextView;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;

public abstract class LegalLinkTextView extends StartBrowserTextView
{

	public LegalLinkTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setInApp(true);
	}

	@Override
	public final void loadAttributes(Context context, AttributeSet attrs)
	{
		final GDArray<AccountAgreementFields> agreementFieldsGDArray =
			AccountAgreementGetPacket.cache.get();
		if (agreementFieldsGDArray != null)
		{
			AccountAgreementFields agreementFields = agreementFieldsGDArray.findFirst(new Pred()
			{
				@Override
				public boolean test(Object o) {
					return ((AccountAgreementFields) o).AgreementType == getAgreementType();
				}
			});
			// If the cache is empty or holds no agreement of this type, url keeps whatever value
			// it had.
			if (agreementFields != null)
			{
				this.url = agreementFields.AgreementURL;
			}
		}
	}

	public abstract AgreementTypeEnum getAgreementType();
}
