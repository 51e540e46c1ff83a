/*
 * Shows a list of share images, one per URL string, each loaded into the item image view with a
 * placeholder drawable shown until the image arrives.
 */
package com.bravavan.weilieadviser.business.share.adapter;

import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseViewHolder;

import java.util.List;

public class ShareImgsAdapter extends MyBaseRecyclerAdapter<String> {

    private List<String> list;

    public ShareImgsAdapter(List<String> data) {
        super(R.layout.item_share_imgs,data);
        list=data;
    }


    @Override
    protected void convert(MyBaseViewHolder helper, String item) {
        // The view's own context is used for loading, and each item string is taken to be the
        // image source.
        helper.setImage(helper.getConvertView().getContext(),R.id.item_share_imgs_iv,item,R.drawable.is_image_placeholder);

    }
}
