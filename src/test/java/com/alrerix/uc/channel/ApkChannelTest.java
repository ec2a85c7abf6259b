package com.alrerix.uc.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The build's channel and parameters, read back from an APK Signing Block that the test writes
 * before the central directory of a small ZIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkChannelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appReadsChannelAndParametersPackedIntoItsApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String json = "{\"channel\":\"huawei\",\"gameId\":\"1001\"}";
        context.getApplicationInfo().sourceDir = apk(signingBlock(json)).getPath();

        assertEquals("huawei", ChannelUtil.getChannel(context));
        assertEquals("1001", new AppConfig(context).getGameId());
        assertEquals("1001", ChannelUtil.getChannelInfo(context).getExtraInfo().get("gameId"));
    }

    @Test
    public void unsignedOrBrokenBlockGivesNoChannel() throws Exception {
        assertNull(ChannelReader.readChannelInfo(apk(new byte[0])));
        byte[] block = signingBlock("{}");
        block[8] = 0x7f; // the first pair's length now runs past the block
        assertNull(ChannelReader.readChannelMap(apk(block)));
    }

    /** A signed-looking block: a v2-style pair, then the channel pair. */
    private static byte[] signingBlock(String channelJson) {
        byte[] other = new byte[12];
        byte[] channel = channelJson.getBytes(StandardCharsets.UTF_8);
        int pairs = 12 + other.length + 12 + channel.length;
        ByteBuffer b = ByteBuffer.allocate(8 + pairs + 24).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(pairs + 24);
        b.putLong(4 + other.length).putInt(0x7109871a).put(other);
        b.putLong(4 + channel.length).putInt(ChannelReader.CHANNEL_BLOCK_ID).put(channel);
        b.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    /** A one-entry ZIP with the block put before its central directory. */
    private File apk(byte[] block) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3});
        }
        ByteBuffer zip = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = zip.capacity() - 22;
        int cdOffset = zip.getInt(eocd + 16);
        zip.putInt(eocd + 16, cdOffset + block.length);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(zip.array(), 0, cdOffset);
            out.write(block);
            out.write(zip.array(), cdOffset, zip.capacity() - cdOffset);
        }
        return file;
    }
}
