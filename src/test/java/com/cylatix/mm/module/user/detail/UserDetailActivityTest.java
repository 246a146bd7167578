/*
 * Tests the profile editor under Robolectric, with Geocoder shadowed to answer 杭州 for any
 * position. Each test creates a user and opens UserDetailActivity through profile, with the user
 * in the userBaseInfo extra. It then drives one edit page held in the user_detail_parent
 * container. onMainPage tells whether the container is back on the main fragment, which marks a
 * finished save. Saves are checked on screen, in the IUserData cache and on the server through
 * UserScreens.onServer.
 */
package com.cylatix.mm.module.user.detail;

import static com.cylatix.mm.ScreenTestSteps.*;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static com.cylatix.mm.module.user.UserScreens.onServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.EditText;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.user.IUserData;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Registering the shadow in the class config makes every Geocoder in these tests use CityGeocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserDetailActivityTest.CityGeocoder.class)
public class UserDetailActivityTest {

	/** The geocoder of a device in 杭州. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("杭州");
			return Collections.singletonList(address);
		}
	}

	/** The profile as the 我 tab's header opens it. */
	private static UserDetailActivity profile(IUserBaseInfo user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("userBaseInfo", user);
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
		// Lets the fragments and any requests started on open settle before the caller clicks
		// anything.
		idle();
		return detail;
	}

	private static boolean onMainPage(UserDetailActivity detail) {
		// A save ends by swapping the main fragment back in. This check therefore tells a finished
		// save apart from a refused one, which stays on the edit page.
		return detail.getSupportFragmentManager().findFragmentById(R.id.user_detail_parent) instanceof UserDetailMainFragment;
	}

	/** 名称: a name of 3 bytes or less is refused; a longer one is saved and shown in the profile. */
	@Test
	public void nicknameIsCheckedAndSaved() throws Exception {
		IUserBaseInfo user = newUser();
		UserDetailActivity detail = profile(user);
		clickText(detail.getWindow().getDecorView(), "名称");
		EditText name = (EditText) detail.findViewById(R.id.user_detail_modify_name);
		assertEquals(user.getBaseUserName(), name.getText().toString());

		// The single character 喵 is the short name the check must refuse. The toast appears while
		// the edit page stays in place.
		name.setText("喵");
		detail.findViewById(R.id.mm_top_item_more).performClick();
		waitForToast("您填写的内容不符合规范,请您重新填写");
		assertFalse(onMainPage(detail));

		name.setText("新的名字");
		detail.findViewById(R.id.mm_top_item_more).performClick();
		waitFor(() -> onMainPage(detail));
		assertNotNull(find(detail.getWindow().getDecorView(), "新的名字"));
		assertEquals("新的名字", IUserData.getCache(detail).getBaseUserName());
		// Reads the name back from the server rather than from the cache, to confirm the change
		// was actually sent.
		assertEquals("新的名字", onServer(user.getBaseUserId()).getBaseUserName());
	}

	/** 头像 from the gallery: the cropped picture is uploaded as a 200x200 JPEG and becomes the user's avatar. */
	@Test
	public void avatarFromGalleryIsUploaded() throws Exception {
		IUserBaseInfo user = newUser();
		UserDetailActivity detail = profile(user);
		detail.findViewById(R.id.user_detail_item_touxiang_parent).performClick();
		// The sysPic entry of the popup picks from the gallery. pickPicture is given Color.BLUE,
		// the colour that is later looked for in the uploaded image.
		popup().findViewById(R.id.user_detail_picSelect_item_sysPic).performClick();
		pickPicture(detail, Color.BLUE);
		// A picked picture leads to the crop fragment before anything is uploaded.
		assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.user_detail_parent) instanceof UserDetailTouxiangFragment);

		detail.findViewById(R.id.mm_top_item_more).performClick();
		waitFor(() -> onMainPage(detail));
		String icon = IUserData.getCache(detail).getBaseUserIconUrl();
		// The cached icon URL must match the server's URL, which shows that the uploaded image's
		// address was stored in both places.
		assertEquals(icon, onServer(user.getBaseUserId()).getBaseUserIconUrl());
		// Downloads the uploaded image from its URL so that its real size and colour can be
		// checked.
		try (InputStream in = new URL(icon).openStream()) {
			Bitmap uploaded = BitmapFactory.decodeStream(in);
			assertEquals(200, uploaded.getWidth());
			// Samples the centre of the 200-pixel image. The bounds of blue above 240 and red
			// below 16 allow JPEG compression to shift pure blue slightly.
			int pixel = uploaded.getPixel(100, 100);
			assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16);
		}
	}

	/** 头像 from the camera: a thumbnail without a Uri is kept in the cache folder and opens the crop page. */
	@Test
	public void cameraThumbnailIsCropped() throws Exception {
		UserDetailActivity detail = profile(newUser());
		detail.findViewById(R.id.user_detail_item_touxiang_parent).performClick();
		popup().findViewById(R.id.user_detail_picSelect_item_otherTakePic).performClick();
		// The camera is started for a result, and the test supplies that result itself below.
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		// The result carries only a bitmap in the data extra and no data Uri, which is the case
		// this test covers.
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		idle();
		assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.user_detail_parent) instanceof UserDetailTouxiangFragment);
	}

	/** A user without an address: the city the location gives is sent to the server. */
	@Test
	public void cityFromLocationIsSent() throws Exception {
		IUserBaseInfo user = newUser();
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		// Any coordinates would do, because the shadowed geocoder ignores them. They only need to
		// form a valid fix.
		location.setLatitude(30.27);
		location.setLongitude(120.15);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		// Gives the shadowed LocationManager a last known network fix before the profile opens.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		profile(user);
		// The address reaches the server after the screen opens, so the server is polled until it
		// reports 杭州.
		waitFor(() -> "杭州".equals(onServer(user.getBaseUserId()).getBaseUserAddress()));
	}
}
