/*
 * Lists other apps as cards, each showing a name and an icon loaded from a link, and opens that
 * app's link when tapped. Each holder sets the card width and the font once, when it is created;
 * binding only fills in the name and icon. The item list is held by reference from the caller.
 * Clicks look the item up by the holder's current adapter position.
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

public final class ExitListAdapter extends RecyclerView.Adapter {

    int screenWidth;
    /**
     * The constructor replaces this initial empty list with its argument.
     */
    ArrayList<AppItem> items = new ArrayList<AppItem>();
    Context context;
    View itemView;
    LayoutInflater inflater;

    public ExitListAdapter(Context context, final ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final ExitViewHolder onCreateViewHolder(final ViewGroup container, int viewType) {
        // RecyclerView attaches the view itself, so attachToRoot is false. itemView keeps only the
        // most recently inflated view.
        itemView = inflater.inflate(R.layout.exit_list_item, container, false);
        ExitViewHolder vh = new ExitViewHolder(itemView);
        return vh;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ExitViewHolder holder = (ExitViewHolder) viewHolder;
        holder.nameText.setText(items.get(position).name);
        // asBitmap decodes the icon from its link as a bitmap, center-cropped to fill the image
        // view.
        Glide.with(context).asBitmap().load(items.get(position).iconLink).apply(new RequestOptions().centerCrop()).into(holder.logoImage);

    }

    final class ExitViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        LinearLayout appLayout;
        FrameLayout cardMain2;
        FrameLayout cardMain;
        ImageView logoImage;

        public ExitViewHolder(final View v) {
            super(v);
            // Every holder rereads the screen width; cards take a third of it, and
            // their height wraps the content.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            cardMain = (FrameLayout) v.findViewById(R.id.cv_main);
            // On a 1080-pixel-wide screen each card is 360 pixels wide.
            cardMain.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 3,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            cardMain2 = (FrameLayout) v.findViewById(R.id.cv_main2);
            nameText = (TextView) v.findViewById(R.id.txtName);
            // loadFont reads the font asset again for every holder that is created.
            nameText.setTypeface(AppConfig.loadFont(context));
            nameText.setSelected(true);
            logoImage = (ImageView) v.findViewById(R.id.imgLogo);
            appLayout = (LinearLayout) v.findViewById(R.id.cvApp);

            appLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at tap time, so the link belongs to the item
                        // currently shown in this card rather than the one the holder was built
                        // for.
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
