/*
 * Shows saved images from a list of file paths as square cards, each with a popup menu and a
 * thumbnail that opens a preview. onCreateViewHolder inflates a card and CreationViewHolder looks
 * up its views once; onBindViewHolder sizes the card, loads the thumbnail and attaches listeners
 * that capture the bound position. The popup offers delete, share and set-as-wallpaper, and delete
 * and wallpaper each ask for YES or NO first. The paths list comes from the caller and is changed
 * in place on delete. After a delete the whole list is redrawn, and the activity's empty-state
 * layout is shown once no paths are left.
 */
package app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.dorlabex.pipcameraeffect.app.R;
import com.dorlabex.pipcameraeffect.app.SplashExit.activities.MyCreationActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class CreationListAdapter extends RecyclerView.Adapter {

    private static long MEGABYTE = 1024L * 1024L;
    private static long KILOBYTE = 1024L;
    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");
    /**
     * Rebuilt for every delete or wallpaper prompt, so it only ever holds the builder of the
     * latest dialog.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Stored by reference, not copied, so removals made here are seen by whoever passed the list
     * in.
     */
    ArrayList<String> paths;
    ArrayList<String> unusedNames = new ArrayList<String>();
    Context context;
    SparseBooleanArray selectedItems;

    public CreationListAdapter(Context cont, ArrayList<String> paths) {
        this.context = cont;
        this.paths = paths;
        selectedItems = new SparseBooleanArray(unusedNames.size());
    }

    @Override
    public final int getItemCount() {
        // One card per path; an empty list shows no cards.
        return paths.size();
    }

    /**
     * Caches the card's views once per inflated item, so binding only sets content and listeners.
     */
    public final class CreationViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView thumbnail;
        ImageView deleteButton, shareButton, setButton;
        LinearLayout menuLayout;

        public CreationViewHolder(final View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cv_main);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_creationimage);
            deleteButton = (ImageView) itemView.findViewById(R.id.ic_delete);
            shareButton = (ImageView) itemView.findViewById(R.id.ic_share);
            setButton = (ImageView) itemView.findViewById(R.id.ic_set);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.main_cre);

        }
    }

    @Override
    public final CreationViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mycreation_item, parent, false);

        return new CreationViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final CreationViewHolder creationViewHolder = (CreationViewHolder) holder;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Each card is a square half the screen width wide: on a 1080-pixel-wide screen it is 540
        // by 540. The 17.0f is the layout weight given to LinearLayout.LayoutParams.
        creationViewHolder.cardView.setLayoutParams(new LinearLayout.LayoutParams(context
                .getResources().getDisplayMetrics().widthPixels / 2,
                context.getResources().getDisplayMetrics().widthPixels / 2, 17.0f));

        // Each handler below uses the position captured at bind time. It stays current because
        // every change to the list goes through notifyDataSetChanged, which rebinds all cards.
        creationViewHolder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(context, creationViewHolder.menuLayout);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(final MenuItem item) {
                        // The three handled ids return true so the click counts as consumed; any
                        // other id returns false.
                        switch (item.getItemId()) {
                            case R.id.ic_delete:

                                // show alert dailog
                                dialogBuilder = new AlertDialog.Builder(context);
                                dialogBuilder.setMessage("Are you sure you want delete this?");
                                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                // A file that is already missing skips delete() and
                                                // counts as deleted, so its entry is still removed
                                                // below.
                                                File f = new File(paths.get(position));
                                                // A file that stays on disk keeps its entry.
                                                if (f.exists() && !f.delete()) {
                                                    Toast.makeText(context, "Could not delete this image", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // Removing an entry shifts later paths down by one.
                                                // For example, deleting index 2 of 5 moves old index
                                                // 3 to 2, and notifyDataSetChanged then rebinds
                                                // every card so the captured positions match the
                                                // list again.
                                                paths.remove(position);
                                                CreationListAdapter.this.notifyDataSetChanged();

                                                // The empty-state layout is a static field on
                                                // MyCreationActivity, so that activity must have set
                                                // it before the last image is deleted.
                                                if (paths.size() == 0) {
                                                    MyCreationActivity.noImageLayout.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                );

                                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                dialogBuilder.show();

                                return true;
                            case R.id.ic_share:

                                // Sends the stored file as an image stream, with a text line built
                                // from the app name and the package name.
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("image/*");
                                share
                                        .putExtra(
                                                Intent.EXTRA_TEXT,
                                                context.getResources().getString(R.string.app_name) + " Create By : " + "https://play.google.app/store/apps/details?id="
                                                        + context.getPackageName());
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(position))));
                                // createChooser asks the user to pick a receiving app each time
                                // instead of using a default.
                                context.startActivity(Intent.createChooser(share, "Share Image using"));

                                return true;
                            case R.id.ic_set:

                                // show alert dailog
                                dialogBuilder = new AlertDialog.Builder(context);
                                dialogBuilder.setMessage("Set image as wallpaper?");
                                dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);

                                        int height = context.getResources().getDisplayMetrics().heightPixels;
                                        int width = context.getResources().getDisplayMetrics().widthPixels;

                                        // A failure to read the image or to set it ends in the
                                        // catch, which shows the failure toast in place of the
                                        // success one.
                                        try {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            // Requests full 32-bit colour when decoding.
                                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position),
                                                    options);
                                            // decodeFile returns null instead of throwing when the
                                            // file is missing or is not an image. Raising an
                                            // IOException here sends that case to the same failure
                                            // toast.
                                            if (bitmap == null) {
                                                throw new IOException("Cannot read " + paths.get(position));
                                            }

                                            // setBitmap throws IOException, caught below, and the
                                            // success toast is then skipped.
                                            myWallpaperManager.setBitmap(bitmap);
                                            // The suggested size is half the screen in each
                                            // direction: 540 by 960 on a 1080 by 1920 screen.
                                            myWallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
                                            Toast.makeText(context, "Wallpaper Set", Toast.LENGTH_LONG).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "Wallpaper not set", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });

                                dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                dialogBuilder.show();

                                return true;

                            default:
                                return false;
                        }
                    }
                });

                //displaying the popup
                popup.show();

            }
        });

        // Glide loads the file path asynchronously and center-crops it so it fills the square
        // thumbnail.
        Glide.with(context)
                .load(paths.get(position)).apply(new RequestOptions().centerCrop())
                .into(creationViewHolder.thumbnail);

        // Tapping the thumbnail opens a full-screen dialog showing the image at full screen width.
        creationViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height;
                int width;
                final Dialog dialog = new Dialog(context);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                height = displaymetrics.heightPixels;
                width = displaymetrics.widthPixels;

                // The transparent background leaves only the image visible, and the
                // DialogAnimation style animates the window.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // Window features must be requested before content is set, so this call comes
                // ahead of setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.cancel();
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.creation_image);

                ImageView ivPreview = (ImageView) dialog.findViewById(R.id.iv_creationzoom);
                // The preview is a square at full screen width, for example 1080 by 1080, with the
                // same 17.0f weight as the cards.
                ivPreview.setLayoutParams(new LinearLayout.LayoutParams(context
                        .getResources().getDisplayMetrics().widthPixels,
                        context.getResources().getDisplayMetrics().widthPixels, 17.0f));

                // The stored path is parsed as a Uri. A plain path has no scheme, which ImageView
                // loads as a file path.
                ivPreview.setImageURI(Uri.parse(paths.get(position)));
                dialog.show();
            }
        });

    }
}
