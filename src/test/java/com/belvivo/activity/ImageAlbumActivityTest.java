/*
 * Covers the album screens reached from a leader's profile: listing albums, renaming and deleting
 * them as owner, opening an album's photos full size, and deleting photos. It also covers server
 * refusals and offline requests. Each action is followed by settle, which waits until no
 * TransparentProgressDialog is showing, so assertions see the finished request and the refreshed
 * grid.
 */
package com.belvivo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.belvivo.belvivo.R;
import com.belvivo.host.AppTestCase;
import com.belvivo.modals.TouchImageView;
import com.belvivo.utility.TransparentProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ImageAlbumActivityTest extends AppTestCase {

	/**
	 * Stores the viewing user and opens MessageActivity with the leader's details read from the
	 * server. It then clicks "view more" and returns the album screen once its loading dialog has
	 * closed.
	 */
	ImageAlbumActivity albums(String user, String leader) throws Exception {
		storeUser(user);
		JSONObject u = server.user(leader);
		String img = server.baseUrl() + "images/";
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, new Intent(context, MessageActivity.class)
				.putExtra("leader_id", leader).putExtra("leader_name", u.optString("name")).putExtra("Designation", u.optString("designation"))
				.putExtra("party", u.optString("party")).putExtra("profile_photo", img + "profile.png").putExtra("party_logo", img + "party.png")
				.putExtra("state_name", "Delhi").putExtra("city_name", "New Delhi")).setup().get();
		click(m, R.id.view_more_btn);
		return settle(startNext(m, ImageAlbumActivity.class));
	}

	<T> T settle(T a) throws Exception {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof TransparentProgressDialog && d.isShowing()));
		return a;
	}

	GridView grid(Activity a) {
		idle();
		// PhotosActivity and ImageAlbumActivity use different grid ids; idle comes first so the
		// cells read next reflect the latest adapter data.
		return a.findViewById(a instanceof PhotosActivity ? R.id.grid_photo : R.id.grid_album);
	}

	View cell(Activity a, int i, int id) {
		// getChildAt reads cells the grid has created, so these helpers see what the grid shows
		// rather than the adapter's count.
		return grid(a).getChildAt(i).findViewById(id);
	}

	String names(Activity a) {
		String s = "";
		for (int i = 0; i < grid(a).getChildCount(); i++)
			s += ((TextView) cell(a, i, R.id.album_name)).getText() + ";";
		return s;
	}

	void loaded(View v) throws Exception {
		// The placeholder is not a PicassoDrawable, so this waits until Picasso has set the
		// downloaded image itself.
		waitFor(() -> ((ImageView) v).getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
	}

	int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	AlertDialog dialog(Activity a, int i, int button) {
		cell(a, i, button).performClick();
		// Clicks the edit or delete button inside a cell and returns the dialog that click opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void confirm(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Clicks Yes (BUTTON_POSITIVE) or No (BUTTON_NEGATIVE), then idles so the click's work
		// runs before any check.
		idle();
	}

	void rename(ImageAlbumActivity a, String name) {
		AlertDialog d = dialog(a, 0, R.id.btn_edit);
		((EditText) d.findViewById(R.id.txt_album_name)).setText(name);
		// The dialog's own btn_edit submits the new name.
		d.findViewById(R.id.btn_edit).performClick();
	}

	PhotosActivity photos(Activity a, int i) throws Exception {
		cell(a, i, R.id.img_album).performClick();
		return settle(startNext(a, PhotosActivity.class));
	}

	Dialog photo(PhotosActivity p, int i) {
		grid(p).getChildAt(i).performClick();
		// Tapping a photo cell opens a plain Dialog, fetched as the latest one shown.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void viewMoreShowsLeadersAlbumsWithEditForOwner() throws Exception {
		// Owner 3 viewing their own albums sees both names, the edit controls and a loaded cover.
		ImageAlbumActivity a = albums("3", "3");
		assertEquals("Republic Day Rally;Town Hall Meeting;", names(a));
		assertEquals(View.VISIBLE, cell(a, 1, R.id.linlay_edit).getVisibility());
		loaded(cell(a, 0, R.id.img_album));
		assertEquals(View.GONE, shown(a, R.id.empty_txt));
	}

	@Test
	public void albumsOfOthersHaveNoEditEmptyAndOfflineShowNotice() throws Exception {
		ImageAlbumActivity a = albums("1", "3");
		assertEquals(2, grid(a).getChildCount());
		assertEquals(View.GONE, cell(a, 0, R.id.linlay_edit).getVisibility());
		// Leader 4 has no albums, so the empty notice shows and the grid has no cells, while the
		// first screen's adapter still holds 2.
		ImageAlbumActivity b = albums("1", "4");
		assertEquals(View.VISIBLE, shown(b, R.id.empty_txt));
		assertEquals("", names(b));
		assertEquals("the first screen keeps its leader's albums", 2, grid(a).getAdapter().getCount());
		// Offline, opening the albums again shows exactly two toasts, one of them the internet
		// error.
		offline();
		albums("3", "3");
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.internet_error)));
	}

	@Test
	public void ownerRenamesAlbumOnlyToAChangedName() throws Exception {
		ImageAlbumActivity a = albums("3", "3");
		AlertDialog d = dialog(a, 0, R.id.btn_edit);
		EditText t = d.findViewById(R.id.txt_album_name);
		Button edit = d.findViewById(R.id.btn_edit);
		assertEquals("Republic Day Rally", t.getText().toString());
		assertFalse(edit.isEnabled());
		// Each value is set after "x" so the field really changes and the button state is
		// recomputed; a change of letter case only, whitespace and empty text all leave edit
		// disabled.
		for (String s : new String[] { "republic DAY rally", " \t", "" }) {
			t.setText("x");
			t.setText(s);
			assertFalse(s, edit.isEnabled());
		}
		// A real change enables edit, and both the server and the grid take the new name.
		t.setText("Rally 2015");
		edit.performClick();
		settle(a);
		assertTrue(ShadowToast.showedToast("Album updated successfully"));
		assertEquals("Rally 2015", server.albums().get(0).getString("album_name"));
		assertEquals("Rally 2015;Town Hall Meeting;", names(a));
	}

	@Test
	public void ownerDeletesAlbumsAfterYesUntilNoneIsLeft() throws Exception {
		ImageAlbumActivity a = albums("3", "3");
		// No keeps both albums; Yes deletes the first, and Town Hall Meeting moves to cell 0.
		confirm(dialog(a, 0, R.id.btn_delete), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, server.albums().size());
		confirm(dialog(a, 0, R.id.btn_delete), AlertDialog.BUTTON_POSITIVE);
		settle(a);
		assertTrue(ShadowToast.showedToast("Album deleted successfully"));
		assertEquals("Town Hall Meeting;", names(a));
		assertEquals(1, server.albums().size());
		confirm(dialog(a, 0, R.id.btn_delete), AlertDialog.BUTTON_POSITIVE);
		settle(a);
		assertEquals("", names(a));
		// Deleting the last album empties the grid and brings back the empty notice.
		assertEquals(View.VISIBLE, shown(a, R.id.empty_txt));
		assertEquals(0, server.albums().size());
	}

	@Test
	public void refusedOrOfflineAlbumChangesShowWhyAndKeepTheGrid() throws Exception {
		ImageAlbumActivity a = albums("3", "3");
		// Giving the album to user 4 on the server makes both the rename and the delete fail with
		// the owner toast, two toasts in all, and leaves the name unchanged.
		server.albums().get(0).put("user_id", "4");
		rename(a, "Mine");
		settle(a);
		confirm(dialog(a, 0, R.id.btn_delete), AlertDialog.BUTTON_POSITIVE);
		settle(a);
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("You are not the owner of this album"));
		assertEquals("Republic Day Rally", server.albums().get(0).getString("album_name"));
		// Offline, a rename and a delete of cell 1 add two internet error toasts, four in all, and
		// the grid keeps both albums.
		offline();
		rename(a, "Mine");
		settle(a);
		confirm(dialog(a, 1, R.id.btn_delete), AlertDialog.BUTTON_POSITIVE);
		settle(a);
		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.internet_error)));
		assertEquals("Republic Day Rally;Town Hall Meeting;", names(a));
	}

	@Test
	public void tappedCoverShowsAlbumPhotosFullSizeWithoutDeleteForOthers() throws Exception {
		// Citizen 1 opens leader 3's second album with three photos. Photo 2 opens a dialog with a
		// TouchImageView and no delete button, and its close button dismisses it.
		ImageAlbumActivity a = albums("1", "3");
		PhotosActivity p = photos(a, 1);
		assertEquals("Town Hall Meeting", ((TextView) p.findViewById(R.id.album_name)).getText());
		assertEquals(3, grid(p).getChildCount());
		Dialog d = photo(p, 2);
		assertTrue(d.isShowing());
		assertTrue(d.findViewById(R.id.imgbigss) instanceof TouchImageView);
		loaded(d.findViewById(R.id.imgbigss));
		assertEquals(View.GONE, d.findViewById(R.id.btn_delete).getVisibility());
		d.findViewById(R.id.closeBtnkkm).performClick();
		assertFalse(d.isShowing());
		// Opening album 0 afterwards leaves the first PhotosActivity's three photos in place.
		photos(a, 0);
		assertEquals("the first screen keeps its album's photos", 3, grid(p).getAdapter().getCount());
	}

	@Test
	public void ownerDeletesPhotosUntilAlbumIsEmpty() throws Exception {
		PhotosActivity p = photos(albums("3", "3"), 0);
		// Album 0 has two photos. Deleting the first leaves image 1002 and 4 images on the server;
		// deleting that one too empties the grid and shows the notice.
		photo(p, 0).findViewById(R.id.btn_delete).performClick();
		settle(p);
		assertTrue(ShadowToast.showedToast("Image deleted successfully"));
		assertEquals("1002", ((JSONObject) grid(p).getItemAtPosition(0)).getString("image_id"));
		assertEquals(1, grid(p).getChildCount());
		assertEquals(4, server.images().size());
		photo(p, 0).findViewById(R.id.btn_delete).performClick();
		settle(p);
		assertEquals(0, grid(p).getChildCount());
		assertEquals(View.VISIBLE, shown(p, R.id.empty_txt));
	}

	@Test
	public void refusedOrOfflinePhotoRequestsShowWhy() throws Exception {
		ImageAlbumActivity a = albums("3", "3");
		PhotosActivity p = photos(a, 1);
		// Reassigning album 1 to user 4 makes the photo delete fail with the owner toast, keeping
		// 3 cells.
		server.albums().get(1).put("user_id", "4");
		photo(p, 0).findViewById(R.id.btn_delete).performClick();
		settle(p);
		assertTrue(ShadowToast.showedToast("You are not the owner of this album"));
		assertEquals(3, grid(p).getChildCount());
		// Offline, the photo delete and opening album 0 each toast the internet error, three
		// toasts in all, and the first grid keeps its 3 photos.
		offline();
		photo(p, 0).findViewById(R.id.btn_delete).performClick();
		settle(p);
		photos(a, 0);
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.internet_error)));
		assertEquals(3, grid(p).getChildCount());
	}
}
