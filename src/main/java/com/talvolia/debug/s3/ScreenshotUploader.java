/*
 * Uploads a file to the "bug-screen-shots" S3 bucket under a fresh key of the form
 * package/android/random UUID. It returns a URL built from the configured endpoint, or null on any
 * failure. The client is built in the constructor only when both the access key and the secret are
 * configured; otherwise upload returns null without trying.
 */
package com.talvolia.debug.s3;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.talvolia.common2.AppConfig;

import java.io.File;
import java.util.UUID;

public class ScreenshotUploader {
    private final Context context;
    /**
     * Null when credentials were missing at construction, and then it stays null for this
     * instance's lifetime.
     */
    private AmazonS3 s3;

    public ScreenshotUploader(Context context) {
        this.context = context;

        String key = AppConfig.getAwsS3AccessKey(context);
        String secret = AppConfig.getAwsS3AccessSecret(context);

        if (key != null && secret != null) {
            AWSCredentials cred = new BasicAWSCredentials(key, secret);
            this.s3 = new AmazonS3Client(cred);
            this.s3.setRegion(Region.getRegion(Regions.US_WEST_1));
            // Because the endpoint is set after the region, requests go to the configured URL,
            // which is the same one used to build the returned link.
            this.s3.setEndpoint(AppConfig.getAwsS3Url(context));
        }
    }

    public String upload(final String filepath) {
        Log.d("S3Uploader", "Upload: " + filepath);
        if (s3 == null) {
            Log.d("S3Uploader", "No S3 Object");
            return null;
        }

        String sample_key = context.getPackageName() + "/android/";

        try{
            // A random UUID per call means each upload gets its own key and never overwrites an
            // earlier screenshot.
            String file_name = UUID.randomUUID().toString();
            String key = sample_key + file_name;
            Log.d("S3Uploader", "PutObjectRequest: bug-screen-shots : " + key + " : " + filepath);
            // putObject is a blocking network call, so it holds up the calling thread until the
            // upload finishes or fails.
            PutObjectResult res = s3.putObject("bug-screen-shots", key, new File(filepath));
            if(res != null){
                Log.d("S3Uploader", res.toString());
                // The URL is assembled by hand from the same endpoint the client uploads to.
                String ki = AppConfig.getAwsS3Url(context) + "/" + "bug-screen-shots" + "/" + key;
                return ki;
            }
            else{
                Log.d("S3Uploader", "res is null");
            }
        }catch(AmazonClientException ase){
            Log.d("S3Uploader", ase.toString());
        }
        return null;
    }
}
