/*
 * Shows a list of deals, one card each, and opens DealsDetailActivity with the tapped deal
 * serialized to JSON under "deal". onBindViewHolder fills the title, image, prices, posting age
 * and firm name from a TableDeals. It also stores the derived image URL and friendly date back on
 * that object, so the JSON passed on click carries them. ViewHolder looks up each card's views
 * once, when the holder is created.
 */
package com.gardador.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.activity.DealsDetailActivity;
import com.gardador.models.TableDeals;
import com.gardador.utils.CommonFunctions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class DealsRecyclerAdapter extends RecyclerView.Adapter<DealsRecyclerAdapter.ViewHolder> {
    private Context context;
    private List<TableDeals> deals;
    private LayoutInflater inflater = null;

    public DealsRecyclerAdapter(Context context, List<TableDeals> deals) {
        this.context = context;
        this.deals = deals;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_rv_deals, null);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TableDeals tableDeals = deals.get(position);
        // Html.fromHtml renders any HTML in the title instead of showing the tags as text.
        holder.title.setText(Html.fromHtml(tableDeals.getTITLE()));

        if (tableDeals.getTHUMB() != null) {
            // strip the 8-character size suffix before the extension to load the full image
            String extension = tableDeals.getTHUMB().substring(tableDeals.getTHUMB().lastIndexOf("."));
            // Expects the thumb to contain a dot and to be at least the extension's length plus 8
            // characters long: "img-150x150.jpg" has the extension ".jpg", keeps its first 15 - (4
            // + 8) = 3 characters "img", and loads "img.jpg".
            String modifiedThumb = tableDeals.getTHUMB().substring(0, tableDeals.getTHUMB().length()
                    - (extension.length() + 8));

            // Stored on the deal so the detail screen receives the same URL through the JSON.
            tableDeals.setModifiedThumb(modifiedThumb + extension);
            Picasso.with(context).load(modifiedThumb + extension).into(holder.image);
        } else {
            // Without a thumb, a fixed placeholder image is loaded and stored as the deal's image
            // URL.
            Picasso.with(context).load("http://deals.example/wp-content/themes/default/images/logo.png").into(holder.image);
            tableDeals.setModifiedThumb("http://deals.example/wp-content/themes/default/images/logo.png");
        }
        holder.originalPrice.setText("Rs." + tableDeals.getORIGNAL_PRICE());
        // The strike-through flag is ORed onto the title's paint flags, not onto the price view's
        // own flags.
        holder.originalPrice.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Needs a non-null original price. A blank or whitespace-only price hides the view, and
        // the VISIBLE branch shows it again on a reused row.
        if (tableDeals.getORIGNAL_PRICE().trim().equalsIgnoreCase(""))
            holder.originalPrice.setVisibility(View.GONE);
        else
            holder.originalPrice.setVisibility(View.VISIBLE);
        try {
            // " 450 " becomes "Rs.450". A value parseInt rejects, such as "450.50", or a null one
            // lands in the catch and is shown as given, without the prefix.
            Integer discountValue = Integer.parseInt(tableDeals.getDISCOUNT_PRICE().trim());
            holder.discountPrice.setText("Rs." + discountValue);
        } catch (Exception e) {
            holder.discountPrice.setText(tableDeals.getDISCOUNT_PRICE());
        }

        // A missing date hides the label. If getDatedifference throws, the label stays visible but
        // empty and the friendly date is cleared.
        if (tableDeals.getDATE() != null) {
            holder.posted.setVisibility(View.VISIBLE);
            try {
                holder.posted.setText("Posted: " + CommonFunctions.getDatedifference(tableDeals.getDATE(), new Date()));
                tableDeals.setFriendlyDate("Posted: " + CommonFunctions.getDatedifference(tableDeals.getDATE(), new Date()));
            } catch (Exception e) {
                holder.posted.setText("");
                tableDeals.setFriendlyDate("");
            }
        } else
            holder.posted.setVisibility(View.GONE);

        // Serializes the deal after binding, so the JSON includes the modified thumb and the
        // friendly date set above.
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, DealsDetailActivity.class);
                intent.putExtra("deal", new Gson().toJson(tableDeals));
                context.startActivity(intent);


            }
        });
        // Firm name is the coupon's name; a deal without one shows no firm, also in a reused row.
        if (tableDeals.getCOUPON() != null && tableDeals.getCOUPON().getNAME() != null) {
            holder.firmName.setText(tableDeals.getCOUPON().getNAME());
        } else {
            holder.firmName.setText("");
        }
    }

    /**
     * Holds a card's views, found once when the holder is created so later binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, discountPrice, originalPrice, firmName, posted;

        private ImageView image;
        private RelativeLayout root_layout;

        public ViewHolder(View convertView) {
            super(convertView);
            root_layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            title = (TextView) convertView.findViewById(R.id.test);
            image = (ImageView) convertView.findViewById(R.id.image);
            discountPrice = (TextView) convertView.findViewById(R.id.discountPrice);
            originalPrice = (TextView) convertView.findViewById(R.id.originalPrice);
            firmName = (TextView) convertView.findViewById(R.id.firmName);
            posted = (TextView) convertView.findViewById(R.id.posted);
        }
    }

}
