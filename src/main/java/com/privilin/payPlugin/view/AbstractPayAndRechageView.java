/*
 * Base page for the pay and recharge screens that tracks which payment type row is selected.
 * bindImageViews caches each type's selection icon by its PayType button id. selectDefaultType
 * marks the first listed type as selected and records its line id in selectedLineId.
 * onPayTypeSelected clears that id, resets every cached icon to unselected and shows a limit
 * warning for the price. bindImageViews must run before onPayTypeSelected, or the icons are still
 * null and nothing is reset.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.List;

public abstract class AbstractPayAndRechageView extends Page{
    
    /**
     * Line id of the selected type; -1 once onPayTypeSelected has cleared it.
     */
    protected int selectedLineId;

    protected ImageView privilinCoinIcon;

    protected ImageView aliIcon;

    protected ImageView unionIcon;

    protected ImageView cardIcon;
    
    protected ImageView weixinIcon;
    
    protected ImageView mo9Icon;
    
    protected ImageView ppIcon;

    public AbstractPayAndRechageView(PageNavigator transformer,
            Context context) {
        super(transformer, context);
    }
    
    /**
     * When false, the privilin coin icon is neither looked up nor reset.
     */
    protected abstract boolean isPrivilinCoinShown();
    
    // 按钮id与行id与PayType中各支付方式的初始值一致
    protected final void bindImageViews(final RelativeLayout layout) {

        // The privilin coin icon is looked up only when the subclass shows it. Icons absent from the
        // layout stay null, and later code skips null icons.
        if (isPrivilinCoinShown()) {
            // 1048580 is PRIVILIN_COIN's button id in PayType; each following pair looks up a
            // type's button id and then its line id.
            View view = layout.findViewById(1048580);
            if (view != null) {
                privilinCoinIcon = (ImageView) view;
            }

            view = layout.findViewById(1048601);
        }

        View view = layout.findViewById(1048581);
        if (view != null) {
            aliIcon = (ImageView) view;
        }

        view = layout.findViewById(1048608);

        view = layout.findViewById(1048582);
        if (view != null) {
            unionIcon = (ImageView) view;
        }

        view = layout.findViewById(1048609);

        view = layout.findViewById(1048583);
        if (view != null) {
            cardIcon = (ImageView) view;
        }

        view = layout.findViewById(1048610);

        //添加微信支付 
        view = layout.findViewById(1048598);
        if (view != null) {
            weixinIcon = (ImageView) view;
        }

        view = layout.findViewById(1048611);
        
        view = layout.findViewById(1048599);
        
        if (view != null) {
            mo9Icon = (ImageView) view;
        }
        view = layout.findViewById(1048612);
        
        view = layout.findViewById(1048600);
        
        if (view != null) {
            ppIcon = (ImageView) view;
        }
        view = layout.findViewById(1048613);

    }
    
    /**
     * With the defaults (ali 500, union 1000) the else branch runs: price 300 shows nothing, 800
     * shows limit_hint_1 and 1200 shows limit_hint_2. If ali were 2000, price 1500 would show
     * limit_hint_2 and 2500 limit_hint_3.
     */
    protected final void checkLimit(float price){
    	// Limits come from the "ZH_PRIVILIN_SDK" preferences and default to 500 for ali and 1000 for
    	// union.
    	float aliLimit = context.getSharedPreferences("ZH_PRIVILIN_SDK", Context.MODE_PRIVATE).getInt("ali_limit", 500);
    	// Both limits are stored as int and widened to float for comparison with price.
    	float unionLimit = context.getSharedPreferences("ZH_PRIVILIN_SDK", Context.MODE_PRIVATE).getInt("union_limit", 1000);
    	if(unionLimit <= 0){
    		// 未获取到支付限额时不进行提示
    		return;
    	}
    	// The branch depends on which limit is higher, so the warnings follow the two thresholds
    	// whichever way they are set.
    	if(aliLimit > unionLimit){
    		if(price > unionLimit && price <= aliLimit){
    			CustomToast.makeText(context, PayUtils.getLocalString(context, "limit_hint_2"), Toast.LENGTH_LONG).show();
    		}else if (price > aliLimit) {
				CustomToast.makeText(context, PayUtils.getLocalString(context, "limit_hint_3"), Toast.LENGTH_LONG).show();
			}
    	}else{
    		if(price > aliLimit && price <= unionLimit){
        		CustomToast.makeText(context, PayUtils.getLocalString(context, "limit_hint_1"), Toast.LENGTH_LONG).show();
        	}else if(price > unionLimit){
    		CustomToast.makeText(context, PayUtils.getLocalString(context, "limit_hint_2"), Toast.LENGTH_LONG).show();
    	}
    }
    }
    
    /**
     * Accepts only the seven PayType line ids; any other id returns with nothing changed. It
     * clears the selection and unselects every icon, but marks no icon as selected.
     */
    protected final void onPayTypeSelected(int lineId,float price) {

        // 仅处理各支付方式的行id
        if (!(lineId == 1048601
                || lineId == 1048608
                || lineId == 1048609
                || lineId == 1048610
                || lineId == 1048612
                || lineId == 1048613
                || lineId == 1048611)) {
            return;
        }

        ResourceLoader resources = ResourceLoader.getInstance(context);

        selectedLineId = -1;

        if (isPrivilinCoinShown() && privilinCoinIcon != null) {
            privilinCoinIcon.setImageDrawable(resources
                    .getDrawable("zh_pay_type_unselect.png"));
        }
        if (aliIcon != null) {
            aliIcon.setImageDrawable(resources
                    .getDrawable("zh_pay_type_unselect.png"));
        }
        if (unionIcon != null) {
            unionIcon.setImageDrawable(resources
                    .getDrawable("zh_pay_type_unselect.png"));
        }
        if (cardIcon != null) {
            cardIcon.setImageDrawable(resources
                    .getDrawable("zh_pay_type_unselect.png"));
        }
        if(weixinIcon != null){
            weixinIcon.setImageDrawable(resources
                    .getDrawable("zh_pay_type_unselect.png"));
        }
        if(mo9Icon != null){
        	mo9Icon.setImageDrawable(resources
                    .getDrawable("zh_pay_type_unselect.png"));
        }
        if(ppIcon != null){
        	ppIcon.setImageDrawable(resources
                    .getDrawable("zh_pay_type_unselect.png"));
        }
        
        // Runs for every accepted line id, privilin coin included.
        checkLimit(price);
    }
    
    /**
     * A null or empty list leaves selectedLineId and every icon unchanged.
     */
    protected final void selectDefaultType(List<PayType> list,RelativeLayout wrapper ){
        
        PayType defaultPayType = null;
        if ( list != null && !list.isEmpty()) {
            defaultPayType = list.get(0);
        }

        if (defaultPayType != null) {
            selectedLineId = defaultPayType.getLineId();

            // wrapper must hold an ImageView with the default type's button id, or this cast or
            // the next call fails.
            ImageView imageView = (ImageView) wrapper.findViewById(defaultPayType.getBtnId());
            imageView.setImageDrawable(ResourceLoader.getInstance(context).getDrawable("zh_pay_type_select.png"));
        }
    }
}
