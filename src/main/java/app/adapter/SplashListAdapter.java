/*
 * Lists other apps as cards, each with a name, an icon loaded from a link, and a background picked
 * by position from AppConfig.backgroundIds, and opens the app's link when tapped. Each holder sets
 * a card width of a quarter of the screen and the font once, when it is created. Binding fills in
 * the name, background and icon. Clicks look the item up by the holder's current adapter position.
 */
package app.adapter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.config.AppConfig;
import app.model.AppItem;

import com.dorlabex.pipcameraeffect.app.R;

import java.util.ArrayList;

public final class SplashListAdapter extends RecyclerView.Adapter {

    int screenWidth;
    /**
     * The constructor replaces this initial empty list with its argument.
     */
    ArrayList<AppItem> items = new ArrayList<AppItem>();
    Context context;
    View itemView;
    LayoutInflater inflater;

    public SplashListAdapter(Context context, final ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final SplashViewHolder onCreateViewHolder(final ViewGroup container, int viewType) {
        // RecyclerView attaches the view itself, so attachToRoot is false. itemView keeps only the
        // latest inflated view.
        itemView = inflater.inflate(R.layout.first_splash_list_item, container, false);
        SplashViewHolder vh = new SplashViewHolder(itemView);
        return vh;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final SplashViewHolder holder = (SplashViewHolder) viewHolder;
        holder.nameText.setText(items.get(position).name);
        // AppConfig.backgroundIds must hold at least as many entries as there are items, or get
        // throws IndexOutOfBoundsException. For example, 5 items need ids at indexes 0 to 4.
        holder.cardMain2.setBackgroundResource(AppConfig.backgroundIds.get(position));
        // The icon is decoded from its link as a bitmap and center-cropped to fill the image view.
        Glide.with(context).asBitmap().load(items.get(position).iconLink).apply(new RequestOptions().centerCrop()).into(holder.logoImage);

    }

    final class SplashViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        LinearLayout appLayout;
        FrameLayout cardMain2;
        FrameLayout cardMain;
        ImageView logoImage;

        public SplashViewHolder(final View v) {
            super(v);
            // Cards take a quarter of the screen width; their height wraps the content.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            cardMain = (FrameLayout) v.findViewById(R.id.cv_main);
            // A 1080-pixel-wide screen gives cards 270 pixels wide.
            cardMain.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 4,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            cardMain2 = (FrameLayout) v.findViewById(R.id.cv_main2);
            nameText = (TextView) v.findViewById(R.id.txtName);
            nameText.setTypeface(AppConfig.loadFont(context));
            nameText.setSelected(true);
            logoImage = (ImageView) v.findViewById(R.id.imgLogo);
            appLayout = (LinearLayout) v.findViewById(R.id.cvApp);

            appLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at tap time, so the link follows the item currently
                        // shown in this card.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(items.get(getAdapterPosition()).link)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }
    }
}
