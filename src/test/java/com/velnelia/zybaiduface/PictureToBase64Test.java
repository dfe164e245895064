package com.velnelia.zybaiduface;

import static org.junit.Assert.assertEquals;

import com.velnelia.zybaiduface.example.Host;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureToBase64Test {
    @Test
    public void repliesTheFileAsOneLineOfBase64() throws Exception {
        Host host = new Host(new JSONObject());
        host.call("pictureToBase64", new JSONObject().put("filePath", "example/face1.jpg"));
        host.call("pictureToBase64", new JSONObject().put("filePath", ""));
        host.call("pictureToBase64", new JSONObject().put("filePath", "fs://missing.jpg"));
        // The JDK's basic encoder adds no line breaks, so a match shows the reply is the whole
        // file on one line.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get("example/face1.jpg"))),
                host.reply(0).getString("result"));
        assertEquals("图片地址不能为空", host.reply(1).getString("result"));
        assertEquals("filePath文件不存在", host.reply(2).getString("result"));
    }
}
