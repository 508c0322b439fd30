/*
 * Central place where menu selections, login changes and magazine taps turn into screen changes,
 * intents, broadcasts and dialogs. Every method reaches the current activity through
 * UiState.getInstance().getActivity(), so UiState must already hold an activity before any action
 * runs. Screens are swapped by replacing the fragment in main_layout. Error messages all go
 * through one dialog and one builder kept by MagazineManager: if that dialog is already showing, a
 * new message is dropped. openMagazine is the main path: it shows a downloading magazine's
 * message, deletes a truncated PDF, opens a stored PDF in PdfViewerActivity, or starts a download
 * that records its progress in UiState.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentTransaction;

import com.mivoza.aycr.android.R;
import com.mivoza.aycr.android.domain.Magazine;
import com.mivoza.aycr.android.ui.BenefitsFragment;
import com.mivoza.aycr.android.ui.HelpFragment;
import com.mivoza.aycr.android.ui.ImprintFragment;
import com.mivoza.aycr.android.ui.MainActivity;
import com.mivoza.aycr.android.ui.MyMagazinesFragment;
import com.mivoza.aycr.android.ui.OverviewFragment;
import com.mivoza.aycr.android.ui.PdfViewerActivity;
import com.mivoza.aycr.android.ui.PrivacyFragment;
import com.mivoza.aycr.android.ui.RegisterFragment;
import com.mivoza.aycr.android.ui.TACFragment;

import java.io.File;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bookmark.UserPrefs;
import app.callback.LoadListener;

/**
 * Actions. If the state of AYCR changes in any way, this class performs the
 * adaption.
 */
public final class AppActions {

  /**
   * Created eagerly when the class loads, so getInstance never returns null and needs no locking.
   */
  private static final AppActions instance = new AppActions();

  private static final Logger logger = LoggerFactory.getLogger("brieden.aycr");

  /**
   * Actions can only be created statically.
   */
  private AppActions() {// prevent subclass
  }

  public static AppActions getInstance() {
    return instance;
  }

  private void showBenefits() {
    // Each show method replaces whatever fragment sits in main_layout with a new instance. commit
    // only schedules the transaction, so the swap happens after this method returns.
    final FragmentTransaction transaction = UiState.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_layout, new BenefitsFragment());
    transaction.commit();
  }

  private void showHelp() {
    final FragmentTransaction transaction = UiState.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_layout, new HelpFragment());
    transaction.commit();
  }

  private void showImprint() {
    final FragmentTransaction transaction = UiState.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_layout, new ImprintFragment());
    transaction.commit();
  }

  private void showMyMagazines() {
    final FragmentTransaction transaction = UiState.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_layout, new MyMagazinesFragment());
    transaction.commit();
  }

  private void showPrivacy() {
    final FragmentTransaction transaction = UiState.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_layout, new PrivacyFragment());
    transaction.commit();
  }

  private void showTerms() {
    final FragmentTransaction transaction = UiState.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_layout, new TACFragment());
    transaction.commit();
  }

  private void sendFeedbackEmail() {
    // ACTION_SENDTO with a mailto Uri limits the choices to mail apps. The chooser lets the user
    // pick one rather than relying on a default.
    final Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto", "support@feedback.example", null));
    mail.putExtra(Intent.EXTRA_SUBJECT, "AYCR App");
    UiState.getInstance().getActivity().startActivity(Intent.createChooser(mail, "Send email..."));
  }

  /**
   * After a new login, update the menus to the state of the new session.
   */
  public void refreshLoginState() {
    // Makes the activity rebuild its options menu so that menu items match the new session.
    UiState.getInstance().getActivity().invalidateOptionsMenu();

    // notify receivers that the login status has changed
    final Intent intent = new Intent();
    // Other components listening for this action can refresh their own login display. The
    // broadcast is sent through whichever activity UiState currently holds.
    intent.setAction("de.letsdev.projects.customer.brieden.ACTION_UPDATE_LOGIN_STATUS");
    UiState.getInstance().getActivity().sendBroadcast(intent);

    // Only MainActivity has a side menu; true switches it to the logged-in layout.
    if (UiState.getInstance().getActivity() instanceof MainActivity) {
      ((MainActivity) UiState.getInstance().getActivity()).updateSideMenu(true);
    }
  }

  /**
   * Breaks the authorization of a logged in user.
   */
  public void logout() {
    // Both saved credentials are cleared before MagazineManager drops its own login, so no part of
    // the old account remains afterwards.
    UserPrefs.clearAccountPassword();
    UserPrefs.clearAccountUsername();
    MagazineManager.getInstance().logout();

    // remove locally stored magazines
    final Iterator<Magazine> i = MagazineManager.getInstance().getMagazines().iterator();
    Magazine magazine;
    while (i.hasNext()) {
      magazine = i.next();
      MagazineManager.getInstance().deleteMagazine(magazine.getIdent());
      MagazineManager.getInstance().removeMagazineFromFile(magazine);
      i.remove();
    }

    // The same menu refresh and broadcast as refreshLoginState, so listeners handle logging in and
    // logging out alike.
    UiState.getInstance().getActivity().invalidateOptionsMenu();

    // notify receivers that the login status has changed
    final Intent intent = new Intent();
    intent.setAction("de.letsdev.projects.customer.brieden.ACTION_UPDATE_LOGIN_STATUS");
    UiState.getInstance().getActivity().sendBroadcast(intent);

    // false switches the side menu to the logged-out layout.
    if (UiState.getInstance().getActivity() instanceof MainActivity) {
      ((MainActivity) UiState.getInstance().getActivity()).updateSideMenu(false);
    }
  }

  /**
   * Navigate to the view or fragment respectively.
   *
   * @param viewTag
   *          the ident of the menu item
   */
  public void navigateTo(final String viewTag) {
    // equals is called on the constant, so a null tag matches nothing. A null or unknown tag
    // leaves the screen unchanged.
    if ("menu_all_magazines".equals(viewTag)) {
      showOverview();
    } else if ("menu_my_magazines".equals(viewTag)) {
      showMyMagazines();
    } else if ("menu_terms".equals(viewTag)) {
      showTerms();
    } else if ("menu_imprint".equals(viewTag)) {
      showImprint();
    } else if ("menu_feedback".equals(viewTag)) {
      // The feedback entry opens a mail app instead of swapping a fragment.
      sendFeedbackEmail();
    } else if ("menu_benefits".equals(viewTag)) {
      showBenefits();
    } else if ("menu_help".equals(viewTag)) {
      showHelp();
    } else if ("menu_privacy".equals(viewTag)) {
      showPrivacy();
    }
  }

  /**
   * Open the main activity.
   */
  public void openMainActivity() {
    // Started from the activity that UiState currently holds.
    final Intent intent = new Intent(UiState.getInstance().getActivity(), MainActivity.class);
    UiState.getInstance().getActivity().startActivity(intent);
  }

  /**
   * Shows gallery of magazines.
   */
  public void showOverview() {
    final FragmentTransaction transaction = UiState.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_layout, new OverviewFragment());
    transaction.commit();
  }

  /**
   * Open the pdf of the magazine or download it, if necessary.
   *
   * @param magazine
   *          the magazine that has been opened
   */
  public void openMagazine(final Magazine magazine) {
    // The checks run in this order: download in progress, then truncated file cleanup, then open
    // stored PDF, then download if logged in and online, and otherwise an error dialog.
    final int pdfId = magazine.getIdent();

    // While a download is running, the tap only shows a message, so the same PDF is never fetched
    // twice at once.
    if (UiState.getInstance().isDownloading(pdfId)) {
      // The dialog is shared by all error messages, so only one can be visible. A second tap while
      // it is open does nothing.
      if (MagazineManager.getInstance().getDialog() != null && MagazineManager.getInstance().getDialog().isShowing()) {
        // dialog is already displayed
        return;
      }
      // The builder is created once, bound to the activity current at that time; UiState drops it
      // when another activity becomes current.
      if (MagazineManager.getInstance().getDialogBuilder() == null) {
        // The builder is reused across calls, so setMessage below overwrites whatever message the
        // last dialog used.
        MagazineManager.getInstance().setDialogBuilder(new AlertDialog.Builder(UiState.getInstance().getActivity()));
      }
      MagazineManager.getInstance().getDialogBuilder()
              .setMessage(UiState.getInstance().getActivity().getString(R.string.error_pdf_download_already_in_progress))
              .setPositiveButton(android.R.string.ok, null);
      // A null listener on the OK button just dismisses the dialog. The new dialog replaces the
      // stored one, so later isShowing checks see it.
      MagazineManager.getInstance().setDialog(MagazineManager.getInstance().getDialogBuilder().create());
      MagazineManager.getInstance().getDialog().show();
      return;
    } else if (MagazineManager.getInstance().getPdfFile(pdfId) != null) {// already
      // downloaded

      final File pdfFile = MagazineManager.getInstance().getPdfFile(pdfId);
      // A file shorter than the expected size counts as an interrupted download. For example,
      // 3,000,000 bytes against an expected 5,000,000 is deleted. A file equal to or larger than
      // the expected size is kept.
      if (pdfFile.exists() && pdfFile.length() < magazine.getMagazineFileSize()) {
        // the PDF download was broken, make a clear cut and delete
        // the broken file
        if (!pdfFile.delete()) {
          // A failed delete is only logged; the method carries on either way.
          logger.error("Error while downloading pdf, could not remove broken file");
        } else {
          logger.warn("Error while downloading pdf, did remove broken file");
        }
      }
    }

    // The lookup is repeated rather than reusing pdfFile, so whatever getPdfFile reports after a
    // possible delete decides between opening the viewer and downloading.
    if (MagazineManager.getInstance().getPdfFile(pdfId) != null) {
      final Intent intent = new Intent(UiState.getInstance().getActivity(), PdfViewerActivity.class);
      // The viewer receives only the id under "key-pdf-id" and must resolve the file itself.
      intent.putExtra("key-pdf-id", pdfId);
      UiState.getInstance().getActivity().startActivity(intent);
      // Called with the magazine's current read flag after the viewer has been started.
      MagazineManager.getInstance().updateReadState(magazine, magazine.isRead());
    } else if (UiState.getInstance().isLoggedIn()) {
      if (UiState.getInstance().isNetworkAvailable()) {
        // update grid view to show that this pdf is being loaded
        UiState.getInstance().updateProgress(pdfId, 0);
        // The expected file size is passed along with the id, the same size that later decides
        // whether a stored file is truncated.
        MagazineManager.getInstance().downloadPdf(pdfId, magazine.getMagazineFileSize(), new LoadListener() {

          @Override
          public void didFinishLoading() {
            // The magazine is registered before the download entry is cleared, because
            // removeDownload notifies listeners and they should already find the magazine.
            MagazineManager.getInstance().addMagazine(magazine);
            UiState.getInstance().removeDownload(pdfId);
          }

          @Override
          public void didFinishLoadingWithError() {
            // The entry is cleared first, so a retry is possible even when the error dialog is
            // suppressed below.
            UiState.getInstance().removeDownload(pdfId);
            if (MagazineManager.getInstance().getDialog() != null && MagazineManager.getInstance().getDialog().isShowing()) {
              // no dialog needed
              return;
            }
            if (MagazineManager.getInstance().getDialogBuilder() == null) {
              MagazineManager.getInstance().setDialogBuilder(new AlertDialog.Builder(UiState.getInstance().getActivity()));
            }
            MagazineManager.getInstance().getDialogBuilder()
                    .setMessage(UiState.getInstance().getActivity().getString(R.string.error_pdf_download_failed))
                    .setPositiveButton(android.R.string.ok, null);
            MagazineManager.getInstance().setDialog(MagazineManager.getInstance().getDialogBuilder().create());
            MagazineManager.getInstance().getDialog().show();
          }
        });

      } else {
        // Offline and logged in: the no-connection message is shown through the same shared
        // dialog.
        if (MagazineManager.getInstance().getDialog() != null && MagazineManager.getInstance().getDialog().isShowing()) {
          // dialog is already displayed
          return;
        }
        if (MagazineManager.getInstance().getDialogBuilder() == null) {
          MagazineManager.getInstance().setDialogBuilder(new AlertDialog.Builder(UiState.getInstance().getActivity()));
        }
        MagazineManager.getInstance().getDialogBuilder()
                .setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_connection))
                .setPositiveButton(android.R.string.ok, null);
        MagazineManager.getInstance().setDialog(MagazineManager.getInstance().getDialogBuilder().create());
        MagazineManager.getInstance().getDialog().show();
      }
    } else {
      // Not logged in: the not-logged-in message is shown through the same shared dialog.
      if (MagazineManager.getInstance().getDialog() != null && MagazineManager.getInstance().getDialog().isShowing()) {
        // dialog is already displayed
        return;
      }
      if (MagazineManager.getInstance().getDialogBuilder() == null) {
        MagazineManager.getInstance().setDialogBuilder(new AlertDialog.Builder(UiState.getInstance().getActivity()));
      }
      MagazineManager.getInstance().getDialogBuilder()
              .setMessage(UiState.getInstance().getActivity().getString(R.string.error_not_logged_in))
              .setPositiveButton(android.R.string.ok, null);
      MagazineManager.getInstance().setDialog(MagazineManager.getInstance().getDialogBuilder().create());
      MagazineManager.getInstance().getDialog().show();
    }
  }

  /**
   * Shows the register screen.
   *
   * @param registerSource
   *          the source handed to the register fragment
   */
  public void showRegister(final String registerSource) {
    // Registration is only reachable with a connection; offline, the same no-connection dialog as
    // openMagazine is shown.
    if (UiState.getInstance().isNetworkAvailable()) {
      final FragmentTransaction transaction = UiState.getInstance().getActivity().getSupportFragmentManager().beginTransaction();
      // The fragment is built by the factory with the caller's source, not with a plain
      // constructor.
      transaction.replace(R.id.main_layout, RegisterFragment.getRegisterFragment(registerSource));
      transaction.commit();
    } else {
      if (MagazineManager.getInstance().getDialog() != null && MagazineManager.getInstance().getDialog().isShowing()) {
        // dialog is already displayed
        return;
      }
      if (MagazineManager.getInstance().getDialogBuilder() == null) {
        MagazineManager.getInstance().setDialogBuilder(new AlertDialog.Builder(UiState.getInstance().getActivity()));
      }
      MagazineManager.getInstance().getDialogBuilder()
              .setMessage(UiState.getInstance().getActivity().getString(R.string.error_no_connection))
              .setPositiveButton(android.R.string.ok, null);
      MagazineManager.getInstance().setDialog(MagazineManager.getInstance().getDialogBuilder().create());
      MagazineManager.getInstance().getDialog().show();
    }
  }
}
