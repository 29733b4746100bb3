package com.calvonia.adplugin;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import com.facebook.AccessToken;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.mixpanel.android.mpmetrics.Tweak;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This file holds the Firebase storage part of the AdPlugIn class: fetching
 * metadata, uploading and downloading game files, and checking their
 * versions, together with the callbacks that report their results.
 */
public class AdPlugIn {

	private static AdView adView;

	private static boolean adsEnabled = true;
	private static boolean facebookEnabled = true;
	private static boolean analyticsEnabled2 = false;
	private static boolean mixpanelEnabled = false;
	private static boolean debugEnabled = false;

	private static boolean adShown = false;

	private static String facebookUserId = "";

	//firebase storage
	private static FirebaseAuth firebaseAuth;
	private static Boolean firebaseLoginSuccess = false;
	private static com.google.firebase.storage.c_2 downloadTask;


	private static Activity activity;

	private static com.facebook.e_2 callbackManager;

	private static Map<String, Tweak<Long>> longTweaks;

	private static final String NO_VALUE = null;

	public static UnityCallbackInterface callbackinterfaceforunity;

	public static CallType call_type = CallType.CALLTYPE_NOT_DEFINED;


	/**
	 * Reports, for each key in the metaData JSON, that key's value from the remote file's custom
	 * metadata, or "0" when the file lacks it. Unlike the upload and download entry points, this
	 * does not sign in first. It also fails straight away on empty metaData.
	 */
	private static void fetchMetadata(String gameId, String fileLocalPath, String metaData) {

		// Each public and private entry point repeats this guard. When a Facebook session exists
		// but the profile id has not loaded yet, it starts a profile request so a later call can
		// succeed. The current call still fails.
		if (!analyticsEnabled2 || facebookUserId.isEmpty() || metaData.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendMetaDataFailed();
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		Uri file = Uri.fromFile(new File(fileLocalPath));
		// Remote path is "<gameId>/files/<facebookUserId>/<local file name>". Only the last path
		// segment of the local path is used, so two local files with the same name in different
		// folders share one remote object.
		com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
		storageRef.c()
				.a(new OnSuccessListener<com.google.firebase.storage.h>() {
					@Override
					public void onSuccess(com.google.firebase.storage.h storageMetadata) {
						Log.i("AdPlugInLog", "getmatadata get metadata success");

						try {
							JSONObject data = new JSONObject();
							JSONObject jsonObject = new JSONObject(metaData);
							Iterator keys = jsonObject.keys();
							while(keys.hasNext()){
								String key = (String)keys.next();
								if (storageMetadata.a(key) != null) {
									data.put(key, storageMetadata.a(key));
								}else{
									data.put(key, String.valueOf(0));
								}
							}

							sendMetaDataSuccess(data.toString());

						} catch (JSONException e) {
							e.printStackTrace();
							sendMetaDataFailed();
						}

					}
				})
				.a(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						Log.e("AdPlugInLog", "getmatadata get metadata failed:" + exception.getMessage());
						int errorCode = ((com.google.firebase.storage.g)exception).a();
						// -13010: the file does not exist yet, report every key as 0
						if (errorCode == -13010) {
							try {
								JSONObject data = new JSONObject();
								JSONObject jsonObject = new JSONObject(metaData);
								Iterator keys = jsonObject.keys();
								while(keys.hasNext()){
									String key = (String)keys.next();
									data.put(key, String.valueOf(0));
								}
								sendMetaDataSuccess(data.toString());

							} catch (JSONException e) {
								e.printStackTrace();
								sendMetaDataFailed();
							}
						} else {
							sendMetaDataFailed();
						}
					}
				});

	}

	/**
	 * Signs in to Firebase if needed, then uploads. The first attempt uses the current Facebook
	 * access token, and anonymous sign-in is the fallback. An upload that fails here reports
	 * nothing to the caller.
	 */
	public static void uploadFirebaseFile(final String gameId, final String fileLocalPath, final String metaData) {
		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			return;
		}

		// firebaseLoginSuccess is cached across calls, so once sign-in has succeeded, later calls
		// skip authentication entirely.
		if (firebaseLoginSuccess) {
			uploadGameFile(gameId, fileLocalPath, metaData, false);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											uploadGameFile(gameId, fileLocalPath, metaData, false);
										} else {
											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																uploadGameFile(gameId, fileLocalPath, metaData, false);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											uploadGameFile(gameId, fileLocalPath, metaData, false);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										uploadGameFile(gameId, fileLocalPath, metaData, false);
									}
								}
							});
				}
			} else {
				// An existing Firebase user counts as signed in, so no new credential is
				// requested.
				firebaseLoginSuccess = true;
				uploadGameFile(gameId, fileLocalPath, metaData, false);
			}
		}
	}

	/**
	 * Same as uploadFirebaseFile, but passes fromuser=true, so the upload goes ahead even when the
	 * remote version is newer than the local one.
	 */
	public static void forceUploadFirebaseFile(final String gameId, final String fileLocalPath, final String metaData) {
		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			return;
		}

		if (firebaseLoginSuccess) {
			uploadGameFile(gameId, fileLocalPath, metaData, true);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											uploadGameFile(gameId, fileLocalPath, metaData, true);
										} else {
											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																uploadGameFile(gameId, fileLocalPath, metaData, true);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											uploadGameFile(gameId, fileLocalPath, metaData, true);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										uploadGameFile(gameId, fileLocalPath, metaData,true);
									}
								}
							});
				}
			} else {
				firebaseLoginSuccess = true;
				uploadGameFile(gameId, fileLocalPath, metaData, true);
			}
		}
	}

	private static void uploadGameFile(String gameId, String fileLocalPath, String metaData, boolean fromuser) {

		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		File fileObj = new File(fileLocalPath);
		if (!fileObj.exists()) {
			Log.e("AdPlugInLog", "uploadGameFile failed, file not exist");
			return;
		}

		Uri file = Uri.fromFile(fileObj);
		com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
		storageRef.c()
				.a(new OnSuccessListener<com.google.firebase.storage.h>() {
					@Override
					public void onSuccess(com.google.firebase.storage.h storageMetadata) {
						Log.i("AdPlugInLog", "uploadGameFile get metadata success");
						// Assumes any existing remote file carries a numeric "version" entry. A
						// missing or non-numeric value throws inside this listener and the upload
						// does not happen.
						long version = Long.parseLong(storageMetadata.a("version"));
						uploadGameFileWithVersion(gameId, fileLocalPath, version, metaData, fromuser);
					}
				})
				.a(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						int errorCode = ((com.google.firebase.storage.g)exception).a();
						// -13010: the file does not exist yet, upload it as version 0
						if (errorCode == -13010) {
							uploadGameFileWithVersion(gameId, fileLocalPath, 0, metaData, fromuser);
						} else {
							Log.e("AdPlugInLog", "uploadGameFile get metadata failed:" + exception.getMessage());
						}
					}
				});
	}

	/**
	 * Writes the file as a new version number: one above the local version on a normal upload, or
	 * one above the larger of the local and remote versions when fromuser is set. For example,
	 * local 3 and remote 5 give 6 when forced. A normal upload is dropped when the remote version
	 * is newer than the local one, so it cannot overwrite data this device never downloaded.
	 */
	private static void uploadGameFileWithVersion(final String gameId, final String fileLocalPath, final long version, final String metaData, final boolean fromuser) {
		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			return;
		}

		SharedPreferences preferences = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE);
		//本地最新版本
		final long localVersion = preferences.getLong(facebookUserId + "version", 0);
		// Equal versions still upload, so repeated saves from the same device keep moving the
		// version forward: local 4 and remote 4 gives 5.
		if (version > localVersion && !fromuser) {
			return;
		}

		new Thread() {
			@Override
			public void run() {
				super.run();
				com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(metaData);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					File fileObj = new File(fileLocalPath);
					// The upload reads a ".FirebaseTmp" copy made next to the file, not the file
					// itself, so the game can keep writing the original while the upload runs.
					File tmpFileObj = new File(fileLocalPath+".FirebaseTmp");
					if (!fileObj.exists()) {
						Log.e("AdPlugInLog", "uploadGameFile failed, file not exist");
						return;
					} else {
						if (!tmpFileObj.exists())
							tmpFileObj.createNewFile();
					}

					Uri file = Uri.fromFile(fileObj);
					Uri tmpFile = Uri.fromFile(tmpFileObj);

					//上传的是临时副本
					if (!copyFile(fileObj, tmpFileObj)) {
						return;
					}

					// The user id is checked again on the worker thread because it can be cleared
					// between the check at the top of the method and this point. In that case the
					// file is not uploaded under an empty user folder.
					if (facebookUserId.isEmpty()) {
						return;
					}

					com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
					com.google.firebase.storage.h.a_2 metaDataBuilder = new com.google.firebase.storage.h.a_2();
					if (fromuser) {
						metaDataBuilder.a("version", String.valueOf(Math.max(localVersion, version) + 1));
					} else {
						metaDataBuilder.a("version", String.valueOf(localVersion + 1));
					}
					// Each key of the caller's JSON becomes a custom metadata field next to
					// "version", with the value stored as a string. If the JSON did not parse,
					// only the version is sent.
					if (!metaData.isEmpty() && jsonObject != null) {
						Iterator keys = jsonObject.keys();
						while(keys.hasNext()){
							String key = (String)keys.next();
							metaDataBuilder.a(key, jsonObject.optString(key));
						}
					}

					com.google.firebase.storage.l uploadTask = storageRef.a(tmpFile, metaDataBuilder.a());
					uploadTask.b( new OnSuccessListener<com.google.firebase.storage.l.a_2>() {
						@Override
						public void onSuccess(com.google.firebase.storage.l.a_2 taskSnapshot) {
							Log.i("AdPlugInLog", "uploadGameFile success");
							SharedPreferences.Editor editor = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE).edit();
							// The editor is cleared before writing, so only the current user's
							// "<id>version" key remains in "firebase_storage", and version keys
							// kept for other users are dropped.
							editor.clear();
							if (fromuser) {
								// This must be the same value computed for the uploaded metadata
								// above, or the local and remote versions will drift apart and
								// later comparisons will go wrong.
								editor.putLong(facebookUserId + "version", Math.max(localVersion, version) + 1);
							} else {
								editor.putLong(facebookUserId + "version", localVersion + 1);
							}
							editor.apply();
						}
					});

					uploadTask.b(new OnFailureListener() {
						@Override
						public void onFailure(Exception exception) {
							exception.printStackTrace();
							Log.e("AdPlugInLog", "uploadGameFile failed");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Failures are reported with sendDownloadFileFailed(0). Code 1 is reserved for "remote version
	 * is not newer" in downloadGameFileWithVersion.
	 */
	public static void downloadFirebaseFile(String gameId, String fileLocalPath, String targetLocalPath) {

		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendDownloadFileFailed(0);
			return;
		}

		if (firebaseLoginSuccess) {
			downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
										} else {

											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
															} else {
																sendDownloadFileFailed(0);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
										} else {
											sendDownloadFileFailed(0);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
									} else {
										sendDownloadFileFailed(0);
									}
								}
							});
				}
			} else {
				firebaseLoginSuccess = true;
				downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
			}
		}
	}

	/**
	 * Same as downloadFirebaseFile, but forceDownload=true makes the download run even when the
	 * remote version is not newer than the local one.
	 */
	public static void forceDownloadFirebaseFile(String gameId, String fileLocalPath, String targetLocalPath) {
		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendDownloadFileFailed(0);
			return;
		}

		if (firebaseLoginSuccess) {
			downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
										} else {

											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
															} else {
																sendDownloadFileFailed(0);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
										} else {
											sendDownloadFileFailed(0);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
									} else {
										sendDownloadFileFailed(0);
									}
								}
							});
				}
			} else {
				firebaseLoginSuccess = true;
				downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
			}
		}
	}

	private static void downloadGameFile(String gameId, final String fileLocalPath, final String targetLocalPath, final boolean forceDownload) {
		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendDownloadFileFailed(0);
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		Uri file = Uri.fromFile(new File(fileLocalPath));
		com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
		storageRef.c()
				.a(new OnSuccessListener<com.google.firebase.storage.h>() {
					@Override
					public void onSuccess(com.google.firebase.storage.h storageMetadata) {
						Log.i("AdPlugInLog", "downloadGameFile get metadata success");
						// A missing remote file ends up in the failure listener and reports 0.
						// Unlike upload, this path does not treat a missing file as version 0.
						long version = Long.parseLong(storageMetadata.a("version"));
						downloadGameFileWithVersion(gameId, fileLocalPath, targetLocalPath, version, forceDownload);
					}
				})
				.a(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						Log.e("AdPlugInLog", "downloadGameFile get metadata failed:" + exception.getMessage());
						sendDownloadFileFailed(0);
					}
				});
	}

	/**
	 * Downloads only when the remote version is strictly greater than the local one, unless
	 * forceDownload is set. If the remote version is not newer, it reports failure code 1 and not
	 * 0, so the caller can tell "already up to date" apart from an error.
	 */
	private static void downloadGameFileWithVersion(final String gameId, final String fileLocalPath, final String targetLocalPath,
													final long version, final boolean forceDownload) {
		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendDownloadFileFailed(0);
			return;
		}

		SharedPreferences preferences = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE);
		//本地最新版本
		long localVersion = preferences.getLong(facebookUserId + "version", 0);

		if (version <= localVersion && !forceDownload) {
			//要下载的版本不比本地版本高
			sendDownloadFileFailed(1);
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		try {
			Uri file = Uri.fromFile(new File(fileLocalPath));
			com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());

			File targetFile = new File(targetLocalPath);
			// The target file is created before the download so that the path exists. Its earlier
			// contents are not preserved.
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
			// The task is kept in a static field so that cancelDownloadFirebaseFile can reach it.
			// Only the most recent download can be cancelled.
			downloadTask = storageRef.a(targetFile);
			downloadTask.b( new OnSuccessListener<com.google.firebase.storage.c_2.a_2>() {
				@Override
				public void onSuccess(com.google.firebase.storage.c_2.a_2 taskSnapshot) {
					Log.i("AdPlugInLog", "downloadGameFile success");
					SharedPreferences.Editor editor = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE).edit();
					editor.clear();
					// After a download the remote version is stored as is, not incremented. The
					// next normal upload will therefore write version+1.
					editor.putLong(facebookUserId + "version", version);
					editor.apply();
					notifyDownloadFinished();
				}
			});
			downloadTask.b(new OnFailureListener() {
				@Override
				public void onFailure(Exception exception) {
					exception.printStackTrace();
					Log.e("AdPlugInLog", "downloadGameFile failed");
					sendDownloadFileFailed(0);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			sendDownloadFileFailed(0);
		}
	}

	/**
	 * Returns 1 when there is no download task, and otherwise whether the cancel call reported
	 * success. A task that has already finished stays in the field.
	 */
	public static int cancelDownloadFirebaseFile() {
		if(downloadTask != null) {
			return downloadTask.l() ? 1 : 0;
		}
		return 1;
	}

	/**
	 * Reports through sendIsNeedDownloadFile: 1 means the remote copy is newer, 0 means it is not
	 * newer, and 2 means the check could not be done (disabled, no user id, sign-in failed or
	 * metadata request failed).
	 */
	public static void isNeedDownloadFirebaseFile(String gameId, String fileLocalPath) {
		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendIsNeedDownloadFile(2);
			return;
		}

		if (firebaseLoginSuccess) {
			checkGameFileVersion(gameId, fileLocalPath);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											checkGameFileVersion(gameId, fileLocalPath);
										} else {

											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																checkGameFileVersion(gameId, fileLocalPath);
															} else {
																sendIsNeedDownloadFile(2);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											checkGameFileVersion(gameId, fileLocalPath);
										} else {
											sendIsNeedDownloadFile(2);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										checkGameFileVersion(gameId, fileLocalPath);
									} else {
										sendIsNeedDownloadFile(2);
									}
								}
							});
				}
			} else {
				firebaseLoginSuccess = true;
				checkGameFileVersion(gameId, fileLocalPath);
			}
		}
	}

	private static void checkGameFileVersion(String gameId, String fileLocalPath) {
		if (!analyticsEnabled2 || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendIsNeedDownloadFile(2);
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		Uri file = Uri.fromFile(new File(fileLocalPath));
		com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
		storageRef.c()
				.a(new OnSuccessListener<com.google.firebase.storage.h>() {
					@Override
					public void onSuccess(com.google.firebase.storage.h storageMetadata) {
						Log.i("AdPlugInLog", "downloadGameFile get metadata version success");
						SharedPreferences preferences = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE);
						long localVersion = preferences.getLong(facebookUserId + "version", 0);
						long fileVersion = Long.parseLong(storageMetadata.a("version"));
						// Uses the same rule as downloadGameFileWithVersion: equal versions count
						// as up to date, so the answer here matches whether a normal download
						// would run.
						if (fileVersion <= localVersion) {
							//要下载的版本不比本地版本高
							sendIsNeedDownloadFile(0);
						} else {
							sendIsNeedDownloadFile(1);
						}
					}
				})
				.a(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						Log.e("AdPlugInLog", "downloadGameFile get metadata version failed:" + exception.getMessage());
						sendIsNeedDownloadFile(2);
					}
				});
	}

	/**
	 * Sends the success callback to whichever engine set call_type. For Unity, a missing callback
	 * interface is only logged, and the finished download is not reported.
	 */
	private static void notifyDownloadFinished() {
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseDownloadFileSuccess();
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (callbackinterfaceforunity != null) {
				callbackinterfaceforunity.onFirebaseDownloadFileSuccess();
			}
			else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}
}
