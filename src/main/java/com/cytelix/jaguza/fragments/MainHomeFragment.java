/*
 * Builds the home screen of menu cards and sends each tap to another screen or to a page of the
 * host's pager. When the view is created, the fragment applies the saved language to the app
 * resources, reads the user and farm ids, and measures the display to pick a header height and
 * margin. It then wires the cards in setHomeMenu. Two cards check the stored user id and show a
 * login prompt instead of opening their screen when that id is null. The header height lives in a
 * static field, so the last fragment to create its view sets the value every other reader sees.
 */
package com.cytelix.jaguza.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.LoginActivity;
import com.cytelix.jaguza.activities.ReportSicknessActivity;
import com.cytelix.jaguza.activities.WeatherActivity;
import com.cytelix.jaguza.activities.WebActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.decisionsupport.DecisionSupportAnimalActivity;
import com.cytelix.jaguza.diagnosis.DiagnosisSymptomActivity;
import com.cytelix.jaguza.market.MarketActivity;
import com.cytelix.jaguza.myfarm2020.welcome.WelcomeToFarmActivity;
import com.cytelix.jaguza.util.Preferences;

import java.util.Locale;

public class MainHomeFragment extends Fragment {
	private ProgressBar mprogress2;
	CardView reportSickness, diagnosis, mapping, farm, video, webCard, weather, market, extensionWkrs, vetNaryDoctors, gestation, diseases;
	Button mm_btn, statement_btn;
	String userId, farmId;
	Display display;
	int width, height;
	private int marginsize;
	private boolean tabletSize;

	/**
	 * Shared by every instance and overwritten on each onCreateView; it holds 0 until the first
	 * view is created.
	 */
	public static int mHeaderHeight;
	public static final String ARG_PAGE = "ARG_PAGE";

	public static MainHomeFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		MainHomeFragment fragment = new MainHomeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_home, container, false);

		//set the app language
		String currentLang = Preferences.getInstance(getActivity()).getLanguage();

		// Forces the saved language onto the shared Resources configuration. The layout is already
		// inflated above, so this affects text looked up afterwards, such as the dialog strings
		// built in the click handlers.
		Locale myLocale = new Locale(currentLang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;

		res.updateConfiguration(conf, dm);
		Log.d("currentLang", "Locale=" + currentLang);
		mprogress2 = (ProgressBar) rootView.findViewById(R.id.progress);
		// isTablet is a boolean resource, so its value comes from whichever resource qualifier
		// matches the device.
		tabletSize = getResources().getBoolean(R.bool.isTablet);
		userId = Preferences.getInstance(getActivity()).getUserId();
		farmId = Preferences.getInstance(getActivity()).getFarmId();
		try {
			// The default display of the WindowManager gives the screen size in pixels used to
			// pick the header height below.
			display = ((WindowManager) (getActivity().getSystemService(getActivity().WINDOW_SERVICE))).getDefaultDisplay();
		} catch (Exception e1) {
			display = null;
			e1.printStackTrace();
		}
		// API 13 and later fill a Point through getSize; older releases use the per-axis getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		} else {
			width = display.getWidth();  // deprecated
			height = display.getHeight();  // deprecated
		}

		// Tablets take precedence. Phones need a width above 720 and a height above 1280, both
		// strict: a 1080x1920 screen gives 1920/2-110 = 850 with margin 70, while a 720x1280
		// screen falls through to the fixed 315 and margin 40. A tablet 1600 pixels tall gives
		// 1600/2-100 = 700.
		if (tabletSize) {
			mHeaderHeight = (height / 2 - 100);
			marginsize = 70;
			Log.d("device is a ", "tablet");

		} else if (width > 720 && height > 1280) {
			Log.d("device is a ", "size of galaxy s5");
			mHeaderHeight = (height / 2 - 110);
			marginsize = 70;
		} else {
			Log.d("device is a ", "size of 480");
			mHeaderHeight = 315;
			marginsize = 40;
		}

		// Cards can only be wired after inflation because setHomeMenu looks them up inside
		// rootView.
		setHomeMenu(rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	/**
	 * Looks up each card in the inflated view and attaches its click handler; every id must exist
	 * in frag_home, or findViewById returns null and the setOnClickListener call throws.
	 */
	public void setHomeMenu(View rootView) {
		reportSickness = (CardView) rootView.findViewById(R.id.card_post);
		diagnosis = (CardView) rootView.findViewById(R.id.card_diagnosis);
		vetNaryDoctors = (CardView) rootView.findViewById(R.id.card_top_serv);
		diseases = (CardView) rootView.findViewById(R.id.card_top2_serv);
		gestation = (CardView) rootView.findViewById(R.id.card_top_3);
		market = (CardView) rootView.findViewById(R.id.card_top_4);
		weather = (CardView) rootView.findViewById(R.id.card_top_5);
		mapping = (CardView) rootView.findViewById(R.id.card_top_6);
		webCard = (CardView) rootView.findViewById(R.id.card_top_7);
		video = (CardView) rootView.findViewById(R.id.card_top_8);
		farm = (CardView) rootView.findViewById(R.id.card_top_9);
		extensionWkrs = (CardView) rootView.findViewById(R.id.card_top_wk);

		reportSickness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null id in the stored user details means nobody is logged in, and only then is
				// the login prompt shown.
				if (new UserPreferences(requireActivity()).getUserDetails().getId() != null) {
					Intent intent = new Intent(getActivity(), ReportSicknessActivity.class);
					startActivity(intent);
				} else {
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
					dlgAlert.setTitle(getResources().getString(R.string.Attention));
					dlgAlert.setIcon(R.mipmap.ic_launcher);
					dlgAlert.setMessage(getResources().getString(R.string.First_Login_or_Sign_Up_to_continue));
					dlgAlert.setPositiveButton(getResources().getString(R.string.menu_login), new DialogInterface.OnClickListener() {
						@Override
						@TargetApi(11)
						public void onClick(DialogInterface dialog, int id) {
							// Finishing the host after starting login removes it from the back
							// stack, so pressing back from login does not return here.
							Intent intent1 = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent1);
							getActivity().finish();

						}
					});
					dlgAlert.setNegativeButton(getResources().getString(R.string.action_cancel), null);
					// The dialog is not cancelable, so the user must pick login or cancel to close
					// it.
					dlgAlert.setCancelable(false);
					dlgAlert.show();
				}

			}
		});


		diagnosis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DiagnosisSymptomActivity.class);
				startActivity(intent);
			}
		});

		vetNaryDoctors.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the host's shared static pager to page index 2; the diseases card below
				// uses index 3.
				HomeActivity.viewPager.setCurrentItem(2);
			}
		});

		diseases.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.viewPager.setCurrentItem(3);
			}
		});

		// Shows only an information dialog; this card opens no screen.
		gestation.setOnClickListener(view -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
			builder.setTitle(getResources().getString(R.string.Attention)).setIcon(R.mipmap.ic_launcher);
			builder.setMessage(requireActivity().getString(R.string.gestation_dialog_message));
			builder.setPositiveButton(getString(R.string.OKAY), (di, i) -> di.dismiss());
			AlertDialog alert = builder.create();
			alert.show();
		});

		extensionWkrs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes to the same page as the doctors card and, if that page's fragment already
				// exists, asks it to load experts; if it does not exist yet, only the page
				// changes.
				HomeActivity.viewPager.setCurrentItem(2);
				if (HomeActivity.sInstance.mMainDoctorsFragment != null)
					HomeActivity.sInstance.mMainDoctorsFragment.loadExperts(true);

			}
		});

		market.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MarketActivity.class);
				startActivity(intent);

			}
		});

		webCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", "https://acme-farm.example/");
				startActivity(intent);
			}
		});


		weather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WeatherActivity.class);
				startActivity(intent);

			}
		});

		mapping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DecisionSupportAnimalActivity.class);
				startActivity(intent);
			}
		});


		farm.setOnClickListener(view -> {
			// Same logged-in test as the report card, but here login starts without finishing the
			// host, so back returns to this screen.
			if (new UserPreferences(requireActivity()).getUserDetails().getId() == null) {
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(requireActivity());
				dlgAlert.setTitle(getResources().getString(R.string.Attention)).setIcon(R.mipmap.ic_launcher);
				dlgAlert.setMessage("You need to Login First!")
						.setPositiveButton("Login", (dialogInterface, i) -> {
							startActivity(new Intent(requireActivity(), LoginActivity.class));
							dialogInterface.dismiss();
						})
						.setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss());
				dlgAlert.setCancelable(false);
				AlertDialog alertDialog = dlgAlert.create();
				alertDialog.show();
			} else {
				startActivity(new Intent(requireActivity(), WelcomeToFarmActivity.class));
			}


		});


		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the video channel through CommonUtilities, passing the activity as the
				// context.
				CommonUtilities.watchYoutubeVideo(requireActivity(), "https://www.youtube.com/channel/CHANNEL_ID/");
			}
		});

	}
}
