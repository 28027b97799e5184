/*
 * Hosts the app's OpenGL ES 2 view and forwards lifecycle, back, activity-result and configuration
 * events to the shared ASCore.core, which onCreate creates. Work is split between a main-looper
 * handler and a lazily started background HandlerThread. Core start and resume run on that single
 * background thread in posting order, and the renderer is held waiting until resume has finished
 * there. onCreate also runs a User Messaging Platform consent check, which ends in
 * consentCheckFinished, calling the core's initAfterConsent. Splash image, loading bar and splash
 * removal are updated by posting to the UI thread.
 */
package com.bririmex.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.InputStream;

public class ASActivity extends Activity {
	public static final String TAG = "ASActivity";
	
	/**
	 * Self-reference used as the Context for consent calls made inside anonymous listeners.
	 */
	public  ASActivity m_context			= null;
	
    public  ASView 		m_view				= null;
    public  ASRenderer  m_renderer			= null;
    
	public  boolean     m_fullscreen 		= false;
    
	public Handler  	m_uiHandler 		= null;
	/**
	 * Created together with m_handlerThread on first use by initHelperHandler, and cleared in
	 * onDestroy.
	 */
	public Handler      m_helperHandler     = null;
	public HandlerThread m_handlerThread 	= null;

	private ConsentInformation m_consentInformation;
	private ConsentForm m_consentForm;
	private boolean     m_consentCheckFinished = false;
	
	public RelativeLayout m_relativeLayout  = null;
    public LinearLayout   m_logoLayout      = null;
	public ImageView	  m_logo;

	public ProgressBar m_loadingProgress	= null;
	/**
	 * Highest scaled progress shown so far.
	 */
	public int         m_lastProgress       = 0;

    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        ASCore.logV("AS ASActivity", "onCreate()");
    	super.onCreate(savedInstanceState);
    	m_context = this;

		// Installed first so crashes in the rest of onCreate reach the bug sender.
		try {
			ASBug bugSender = ASCore.bugSender();
			if (bugSender != null) {
				bugSender.setAppData(this);
				Thread.setDefaultUncaughtExceptionHandler(bugSender);
			}
		}		
		catch (Exception ex) {
			ASCore.logV(TAG, "can't init bug tracker");
		}

	   // Theme and window feature must be set before setContentView below. A missing IS_FULLSCREEN
	   // resource leaves the default theme.
	   try {
	 	   if (getResources().getBoolean(R.bool.IS_FULLSCREEN)) {
	 		   m_fullscreen = true;
	 		   setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
	 		   hideSystemUI();
	 		   requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	   } else {
	 		   m_fullscreen = false;
	 		   setTheme(android.R.style.Theme_NoTitleBar);
	 	   }
	 	   
	   } catch (Exception ex) {
		   ASCore.logV(TAG, "can't update title bar");
	   }

       ASCore.logV("AS ASActivity", "load core");

        // The core must exist before checkConsent, because that method can call
        // consentCheckFinished synchronously (monkey runs or an exception), which uses
        // ASCore.core. In that case initAfterConsent runs before init.
        ASCore.core = new ASCore(m_context);
        checkConsent();
        ASCore.core.init();
       
        ASCore.core.updateDisplayCutouts();

       setContentView(R.layout.as_main);
		m_logoLayout = (LinearLayout) findViewById(R.id.splash);
       m_relativeLayout = (RelativeLayout) findViewById(R.id.main_layout);
	   
	   m_loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
	   
	   m_logo = (ImageView) findViewById(R.id.imageView2);
       
       m_renderer = new ASRenderer();

       m_view = (ASView) findViewById(R.id.glview);
       m_view.setActivity(this);

       // GLSurfaceView needs the client version before setRenderer and accepts setRenderMode only
       // after it.
       m_view.setEGLContextClientVersion(2);
       m_view.setRenderer(m_renderer);
       m_view.setPreserveEGLContextOnPause(true);
       m_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
      
       m_view.setFocusableInTouchMode (true);
       
       if (m_fullscreen) {
          enableFullscreen();
       }
       
       m_renderer.setWaitForResume(false);
       
       ASCore.resetOrientation();

   		// The core is told GL may start half a second after setup, via the UI handler.
   		postRunnableDelayed(() -> {
                  m_renderer.coreReadyForGL();
			}, 500);
    }
	
	
	@Override
    public void onDestroy() {
	    ASCore.log(TAG, "onDestroy()");
	    if (ASCore.core != null) {
	    	ASCore.core.destroy();
	    }
	    if (m_renderer != null) {
	    	m_renderer.setWaitForResume(true);
		}
	    
	    // If the helper thread was never created, quit throws on null and is logged. Clearing the
	    // handler means a later post starts a fresh thread.
	    try {
	    	m_handlerThread.quit();
		    m_handlerThread = null;
		    m_helperHandler = null;
	    } catch (Exception ex) {
    		ASCore.logE(TAG, "can not stop helper thread");
	    }
	    
	    super.onDestroy();
   }

	@Override
    public void onStop() {
	    ASCore.log(TAG, "onStop()");
	    super.onStop();
	    if (ASCore.core != null) {
	    	ASCore.core.stop();
	    }
	    if (m_renderer != null) {
			m_renderer.setWaitForResume(true);
		}
   }

	@Override
    public void onStart() {
	    ASCore.log(TAG, "onStart()");
	    super.onStart();
	    
	    // Rendering is held until onResume's background task has resumed the core.
	    if (m_renderer != null) {
			m_renderer.setWaitForResume(true);
		}
	    
	    if (ASCore.core != null) {
			// Runs on the single helper thread, so it completes before the resume task that
			// onResume posts later.
			postRunnableEx(() -> {
		    	if (ASCore.core != null) {
			    	ASCore.core.start();
		    	}
		    });
	    }
   }

	@Override
    public void onResume() {
        ASCore.log(TAG, "onResume()");
    	super.onResume();
    	
        try {
			if (m_view != null) {
			    m_view.onResume();

				// System UI visibility is refreshed a second after resume, outside the lifecycle
				// call itself.
				postRunnableDelayed(() -> {
					try {
						if (m_view != null) {
							ASCore.logV(TAG, "onResume updateSystemUiVisibility");
							m_view.updateSystemUiVisibility();
						}
					} catch (Exception e) {
                        ASCore.sendBug(e);
					}

				}, 1000);

				ASCore.logV(TAG, "GLSurfaceView resumed");
			}
			
		} catch (Exception e1) {
            ASCore.sendBug(e1);
		}

		if (ASCore.core != null) {
			// The renderer wait is lifted only after core.resume has returned on the helper
			// thread.
			postRunnableEx(() -> {
				if (ASCore.core != null) {
					ASCore.core.resume();
					if (m_renderer != null) {
						m_renderer.setWaitForResume(false);
					}
			    }
			});
        }

    }

	@Override
    public void onPause() {
	    ASCore.log(TAG, "onPause()");

		super.onPause();
	    
	    try {
			// Rendering is held before the GL view pauses. core.pause then runs on the UI thread,
			// unlike start and resume.
			if (m_renderer != null) {
				m_renderer.setWaitForResume(true);
			}
			
			if (m_view != null) {
				m_view.onPause();
				ASCore.logV(TAG, "GLSurfaceView paused");
			}
			
		} catch (Exception e1) {
            ASCore.sendBug(e1);
		}
	    
	    if (ASCore.core != null) {
	    	ASCore.core.pause();
	    }
    }


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   ASCore.log(TAG, "onConfigurationChanged()");

	   super.onConfigurationChanged(newConfig);

       // Cutouts and banner placement depend on screen size and orientation, so both are
       // recomputed.
       if (ASCore.core != null) {
		   ASCore.core.updateDisplayCutouts();
		   ASCore.core.resetBanner();
	   }
	   
	}

	void hideSystemUI() {
	   ASCore.log(TAG, "hideSystemUI");
	   View decorView = getWindow().getDecorView();
	   // IMMERSIVE keeps the bars hidden until the user swipes from an edge. The LAYOUT flags let
	   // content draw where the bars would be.
	   decorView.setSystemUiVisibility(
	           View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	           | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	           | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
               | View.SYSTEM_UI_FLAG_FULLSCREEN
	           | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
             | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	private void showSystemUI() {
   ASCore.log(TAG, "showSystemUI");
	   View decorView = getWindow().getDecorView();
	   // Keeps the layout flags so content stays full-size while the bars may reappear.
	   decorView.setSystemUiVisibility(
	           View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	           | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	           | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}


	public void postRunnable(Runnable newR) {
		try {
			getUiHandler().post(newR);
		} catch (Exception e) {
            ASCore.sendBug(e);
		}
	}

	public void postRunnableDelayed(Runnable newR, int delay) {
		try {
			getUiHandler().postDelayed(newR, delay);
		} catch (Exception e) {
            ASCore.sendBug(e);
		}
	}

	public void postRunnableDelayedEx(Runnable newR, int delay) {
		try {
			getHelperHandler().postDelayed(newR, delay);
		} catch (Exception e) {
            ASCore.sendBug(e);
		}
	}

	public void postRunnableEx(Runnable newR) {
		try {
			getHelperHandler().post(newR);
		} catch (Exception e) {
            ASCore.sendBug(e);
		}
	}

	public Handler getHelperHandler() {
		if (m_helperHandler == null) {
			initHelperHandler();
		}
		return m_helperHandler;
	}
	
	public Handler getUiHandler() {
		if (m_uiHandler == null) {
			initUIHandler();
		}
		return m_uiHandler;
	}
	
	/**
	 * The null check is repeated under the lock so two racing callers create only one handler.
	 */
	public void initUIHandler() {
	    synchronized (this) {
	        if (m_uiHandler != null) {
	            return;
	        }
	        
	        m_uiHandler = new Handler(getMainLooper());
	    }
	}

    /**
     * Rechecks under the lock so only one HandlerThread is started.
     */
    public void initHelperHandler() {
	    synchronized (this) {
	        if (m_helperHandler != null) {
	            return;
	        }

            m_handlerThread = new HandlerThread("ASCoreHelper");
			m_handlerThread.start();
			
	        m_helperHandler = new Handler(m_handlerThread.getLooper());
	    }
	}
	

    public RelativeLayout layout() {
        return m_relativeLayout;
    }

    public ASView view() {
        return m_view;
    }

	public boolean isFullscreen() {
		return m_fullscreen;
	}

    @SuppressLint("InlinedApi")
    public void enableFullscreen() {
    	ASCore.log(TAG, "Switch to full screen");
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
         
        // From Android P, content may extend into short-edge cutouts. The insets listener
        // re-measures cutouts whenever insets change, and consuming the system window insets keeps
        // them from padding the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
             WindowManager.LayoutParams layoutParams = getWindow().getAttributes();            
             layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
             getWindow().setAttributes(layoutParams);

		    if (m_view != null) {
		    	m_view.setOnApplyWindowInsetsListener((v, insets) -> {
                    if (ASCore.core != null) {
						ASCore.core.updateDisplayCutouts();
                    }
		    		return insets.consumeSystemWindowInsets();
				});
		    }
        }
    }

    /**
     * Without a loaded form the check is simply marked finished. Otherwise the form is shown on
     * the UI thread. On dismissal a fresh form is loaded, and loadForm ends the check unless
     * consent is still REQUIRED, in which case the form is shown again.
     */
    public void showConsentDialog() {
		if (m_consentForm == null) {
            consentCheckFinished();
			return;
		}

		ASCore.core.context().runOnUiThread(() -> {
			try {
				m_consentForm.show(m_context, new ConsentForm.OnConsentFormDismissedListener() {
					@Override
					public void onConsentFormDismissed(FormError consentError) {
						loadForm();
						logConsentError(consentError);
					}
				});
			} catch (Exception ex) {
				ASCore.sendBug(ex);
                consentCheckFinished();
			}
		});
	}


    /**
     * Requests the consent status with default parameters. An available form goes to loadForm; no
     * form, a request error or an exception ends the check at once.
     */
    public void checkConsent() {

		ASCore.log("ConsentDlg", "check consent");

        m_consentCheckFinished = false;

		try {
			if (ASCore.isMonkey()) {
                consentCheckFinished();
				return;
			}


			ConsentRequestParameters params = new ConsentRequestParameters
					.Builder()
					.build();

			m_consentInformation = UserMessagingPlatform.getConsentInformation(this);
			m_consentInformation.requestConsentInfoUpdate(
							this,
							params,
							() -> {
								if (m_consentInformation.isConsentFormAvailable()) {
									loadForm();
								} else {
                                	consentCheckFinished();
								}
							},
                            (formError) -> {
								consentCheckFinished();
								logConsentError(formError);
							});

		} catch (Exception ex) {
			ASCore.sendBug(ex);
            consentCheckFinished();
		}
    }


    /**
     * Can run more than once, for example after the form is reopened from the About dialog and
     * dismissed again, so initAfterConsent is called each time.
     */
    public void consentCheckFinished() {
		ASCore.log("ConsentDlg", "consent check finished");
		ASCore.core.initAfterConsent();
		m_consentCheckFinished = true;
    }

	/**
	 * Stores the loaded form for hasConsentDialog and showConsentDialog. The form is shown only
	 * when consent is REQUIRED; otherwise, or on load failure, the check ends here.
	 */
	public void loadForm() {
		try {
			UserMessagingPlatform.loadConsentForm(
					m_context,
					new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
						@Override
						public void onConsentFormLoadSuccess(ConsentForm consentForm) {
							m_consentForm = consentForm;
							if (m_consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
								if (m_consentForm != null) {
									showConsentDialog();
									return;
								}
							}
                            consentCheckFinished();
						}
					},
					new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
						@Override
						public void onConsentFormLoadFailure(FormError formError) {
                            consentCheckFinished();
		                    logConsentError(formError);
						}
					}
			);
		} catch (Exception ex) {
			ASCore.sendBug(ex);
            consentCheckFinished();
		}
	}
			

	public void logConsentError(FormError consentError) {
		// A null error means the form closed without error and nothing is logged.
		if (consentError == null) {
			return;
		}

		ASCore.log("ConsentDlg","Consent Form Error [Code " + consentError.getErrorCode() + "] '" + consentError.getMessage() + "'");
	}

    public boolean hasConsentDialog() {
		return m_consentForm != null;
	}

	/**
	 * Back is not passed to super, so the activity stays open. Instead a synthetic KEYCODE_BACK
	 * key-up event goes to the core's view.
	 */
	@Override
	public void onBackPressed() {

		if (ASCore.core != null && (ASCore.core.view() != null)) {
			ASCore.core.view().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0L, 0L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ASCore.core != null) {
			// The core gets the first chance; true means it handled the result.
			if (ASCore.core.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	public void appIsLoaded() {
        // Inside a main-looper post, runOnUiThread runs at once. Splash hiding, renderer notice
        // and orientation reset happen together.
        postRunnable(() -> {
            ASCore.core.context().runOnUiThread(() -> {
                m_logoLayout.setVisibility(View.GONE);
                m_renderer.appIsLoaded();
                ASCore.resetOrientation();
            });
        });

	}

	/**
	 * A missing logo view or an undecodable asset leaves the current image. Failures to open the
	 * asset are reported.
	 */
	public void setSplashScreenImage(String fileName) {
        postRunnable(() -> {
       	   try {
       	   		if (m_logo == null) {
       	   			return;
				}
       		   
               InputStream im = getAssets().open(fileName);
               if (im == null) {
               	return;
               }

               Drawable d = Drawable.createFromStream(im,null);
               im.close();
               if (d == null) {
               	return;
               }

		       m_logo.setImageDrawable(d);

           } catch (Exception e2) {
            ASCore.sendBug(e2);
           }
      	});
	}

	public void setLoadingProgress(int currentValue, int maxValue) {
		if (m_loadingProgress == null) {
			return;
		}
		
        // Also prevents the division by zero below.
        if (maxValue <= 0) {
            return;
        }

        postRunnable(() -> {
			// progress bar range is 0..1000
			int scaled = (int) (ASCore.bound(0.0f, (float) currentValue / (float) maxValue, 1) * 1000.f);

			// The bar only moves forward. After 3 of 4 (750), a later 1 of 2 (500) is ignored.
			if (m_lastProgress < scaled) {
				m_lastProgress = scaled;
				
				try {
					m_loadingProgress.setVisibility(View.VISIBLE);
					m_loadingProgress.setProgress(scaled);
				}
				catch (Exception ex)
				{
					ASCore.log(TAG, "can not update loading bar");
				}
			}

        });
	}
}
