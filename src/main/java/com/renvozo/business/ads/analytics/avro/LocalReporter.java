package com.renvozo.business.ads.analytics.avro;

import com.renvozo.business.ads.analytics.common.AnalyticsLog;
import com.renvozo.business.ads.analytics.common.AnalyticsTask;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;
import com.renvozo.business.ads.analytics.server.ServerRequest;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

import java.io.IOException;
import java.util.List;

/**
 * A batch of the Avro-encoded big-data records of an AvroReporter, posted to the report endpoint
 * as a msgpack array of binaries. Like every batch it goes only on Wi-Fi or 4G, and each
 * submission schedules the next report. The records are taken from the reporter when the batch is
 * first built and go back to it if every attempt fails.
 */
public class LocalReporter extends AnalyticsTask implements DelayedRequest {
    private final AvroReporter reporter;
    private List<byte[]> records;

    public LocalReporter(AvroReporter reporter) {
        super(ServerRequest.baseUrl + ServerRequest.reportPath, null);
        this.reporter = reporter;
        this.batch = true;
    }

    @Override
    public BaseEntity toEntity() {
        return null;
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    @Override
    public byte[] buildBytes() throws IOException {
        if (records == null) {
            records = reporter.take();
        }
        if (records.isEmpty()) {
            return null;
        }
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packArrayHeader(records.size());
        for (byte[] record : records) {
            packer.packBinaryHeader(record.length);
            packer.writePayload(record);
        }
        AnalyticsLog.info("LocalReporter", "buildBytes: " + records.size() + " records");
        return packer.toByteArray();
    }

    @Override
    public boolean isSuccess(String response) {
        return response != null && response.startsWith("{\"error_code\":0,");
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        if (records != null) {
            reporter.restore(records);
        }
    }
}
