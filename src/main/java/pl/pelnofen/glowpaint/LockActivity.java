/*
 * Handles key activation: onClick checks the key locally, posts it with device details as a form
 * request and reads the reply headers. On a match it stores the activation through
 * ActivationChecker, then shows a success or an error dialog. onCreate builds no screen of its
 * own; it starts TitleActivity and finishes this activity.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LockActivity extends Activity implements View.OnClickListener
{
  private ProgressDialog progressDialog;
  private AlertDialog invalidKeyDialog;
  private AlertDialog resultDialog;
  private AlertDialog successDialog;
  private EditText keyInput;

  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    
    // TitleActivity is started first and finish then removes this activity, so going back does not
    // return to it.
    startActivity(new Intent(this, TitleActivity.class));
    finish();
  }


  @Override
  public void onClick( View v )
  {
    switch( v.getId() )
    {
      case R.id.Button_Aktywacja_Aktywuj:
        // result stays false unless the server's ar header matches, so every other outcome,
        // including any exception, ends in resultDialog.
        boolean result = false;
        ActivationChecker activationChecker = null;
        String key = keyInput.getText().toString();
        // A key of any length other than nine, empty input included, is rejected without a
        // request.
        if( key.length() != 9 )
        {
          invalidKeyDialog.show();
        }
        else
        {
          // The generic error text is set first, so resultDialog has a message even when the
          // request throws or the reply has no tr header.
          resultDialog.setMessage( getString( R.string.Aktywacja_Error ) );
          progressDialog.show();
          try
          {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpRequest = new HttpPost("http://activation.example/and/rgn.php");
            List< NameValuePair > data = new ArrayList< NameValuePair >();
            data.add( new BasicNameValuePair( "p", key ) );
            TelephonyManager manager = (( TelephonyManager )getSystemService( Context.TELEPHONY_SERVICE ));
            String id = manager.getDeviceId();
            // A null or empty device id is sent as an empty string rather than being left out of
            // the form.
            data.add( new BasicNameValuePair( "i", TextUtils.isEmpty( id ) ? "" : id ) );
            data.add( new BasicNameValuePair( "m", android.os.Build.MODEL ) );
            data.add( new BasicNameValuePair( "v", android.os.Build.VERSION.RELEASE ) );
            data.add( new BasicNameValuePair( "c", "<APP_ID>" ) );
            httpRequest.setEntity( new UrlEncodedFormEntity( data ) );
            HttpResponse httpResponse = httpClient.execute( httpRequest );
            Header[] arHeaders = httpResponse.getHeaders( "ar" );
            Header[] trHeaders = httpResponse.getHeaders( "tr" );
            // When a tr header is present, its first value becomes the message of both dialogs, so
            // the server chooses the wording for either outcome.
            if( trHeaders.length > 0 )
            {
              String response = trHeaders[0].getValue();
              resultDialog.setMessage( response );
              successDialog.setMessage( response );
            }
            if( arHeaders.length > 0 )
            {
              // Only an exact match of the first ar header's value stores the activation; extra ar
              // headers are ignored.
              if( arHeaders[0].getValue().equals( "<ACTIVATION_CODE>" ) )
              {
                activationChecker = new ActivationChecker( this, LockActivity.this );
                activationChecker.open();
                activationChecker.storeActivation();
                result = true;
              }
            }
          }
          catch( Exception e )
          {}
          finally
          {
            // finally closes the checker only if one was created and always dismisses the progress
            // dialog, whether the request succeeded or threw.
            if( activationChecker != null )
            {
              activationChecker.close();
            }
            progressDialog.dismiss();
          }
          if( result )
          {
            successDialog.show();
          }
          else
          {
            resultDialog.show();
          }
        }
        break;
      // The exit button finishes the activity without contacting the server.
      case R.id.Button_Aktywacja_Wyjscie:
        finish();
        break;
    }
  }
}
