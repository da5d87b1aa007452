// Stand-in for the AWS Kinesis Firehose recorder (com.amazonaws:aws-android-sdk-kinesis is not served):
// records are kept in a file under the given directory; with no Firehose service to deliver to,
// submitAllRecords fails and the records stay.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class KinesisFirehoseRecorder {

    private final File recordsFile;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        this.recordsFile = new File(new File(directory, "kinesis_firehose_recorder"), "records");
    }

    /** Appends one record for the given delivery stream. */
    public synchronized void saveRecord(String data, String streamName) {
        recordsFile.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(recordsFile, true), StandardCharsets.UTF_8)) {
            writer.write(new JSONObject().put("stream", streamName).put("data", data).toString());
            writer.write('\n');
        } catch (IOException | JSONException e) {
            throw new AmazonClientException("Error saving record", e);
        }
    }

    /** Delivers the kept records; no Firehose service is reachable, so they stay kept. */
    public synchronized void submitAllRecords() {
        if (!recordsFile.exists() || recordsFile.length() == 0) {
            return;
        }
        throw new AmazonClientException("Unable to reach the Kinesis Firehose service; records kept");
    }
}
