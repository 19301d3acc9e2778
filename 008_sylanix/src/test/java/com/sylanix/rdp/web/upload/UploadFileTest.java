/*
 * Tests UploadFileController through a standalone MockMvc against a temporary web root. A PNG
 * upload is stored as upload/<relative path>/<fileId>.png and recorded in R_COM_FILE_INFO,
 * showFile and showStaticFile return the original or a resized copy, and deleteFileByFileID clears
 * usage and file records. A path outside the upload folder is not served, and a .jsp upload is not
 * stored. ImageUtil.getFileName is called directly for its resize, watermark, pass-through and
 * reuse cases; all tests share the one generated image and the web root set in start.
 */
package com.sylanix.rdp.web.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.sylanix.rdp.common.service.RDPUtil;
import com.sylanix.rdp.common.util.ImageUtil;
import com.sylanix.rdp.web.upload.controller.UploadFileController;
import com.wabacus.config.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * 文件上传、下载（原图、缩放图）、删除（R_COM_FILEUSE_INFO、R_COM_FILE_INFO），ImageUtil 的分支
 */
public class UploadFileTest {
	/**
	 * Created before start and removed after the class, so each run starts with an empty web root.
	 */
	@ClassRule
	public static TemporaryFolder webroot = new TemporaryFolder();
	private static ClassPathXmlApplicationContext context;
	private static MockMvc mvc;
	/**
	 * A 40x20 image encoded once; its 2:1 ratio gives every expected resized size below.
	 */
	private static byte[] png;

	@BeforeClass
	public static void start() throws Exception {
		// Set before the context and controller exist; stored files land under this folder, as the
		// first test reads back.
		Config.webroot_abspath = webroot.getRoot().getPath();
		context = new ClassPathXmlApplicationContext("applicationContext.xml", "classpath*:/spring/applicationContext-*.xml");
		// The controller is created through the factory so its dependencies are autowired, then
		// served without a web application context.
		mvc = MockMvcBuilders.standaloneSetup(context.getAutowireCapableBeanFactory().createBean(UploadFileController.class)).build();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image is all black, which the watermark check relies on.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", out);
		png = out.toByteArray();
	}

	@AfterClass
	public static void stop() {
		// Removes the one usage row inserted by hand and every file row for the uploaded image
		// name.
		RDPUtil.updateData("DELETE FROM R_COM_FILEUSE_INFO WHERE FILE_USE_ID='TEST_FILEUSE'");
		RDPUtil.updateData("DELETE FROM R_COM_FILE_INFO WHERE REAL_FILE_NAME='test_pic.png'");
		context.close();
	}

	private static JSONObject upload() throws Exception {
		// The multipart part is named uploadFile, and the response body is parsed as JSON.
		return JSONObject.fromObject(mvc.perform(fileUpload("/upload/uploadFile.htm").file(new MockMultipartFile("uploadFile", "test_pic.png", "image/png", png)))
				.andReturn().getResponse().getContentAsString());
	}

	private static byte[] download(String strUrl) throws Exception {
		// An empty array means the controller wrote nothing; the tests read that as refused or
		// missing.
		return mvc.perform(get(strUrl)).andReturn().getResponse().getContentAsByteArray();
	}

	private static BufferedImage image(byte[] bytes) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	@Test
	public void uploadThenDownloadOriginalAndScaled() throws Exception {
		JSONObject file = upload();
		String strFileID = file.getString("fileId");
		// The stored name is the file ID plus the extension; the relative path is read back to
		// locate the file on disk.
		String strRelativePath = RDPUtil.queryRowData("SELECT RELATIVE_PATH FROM R_COM_FILE_INFO WHERE FILE_ID='" + strFileID + "' AND FILE_NAME='" + strFileID + ".png'").get("RELATIVE_PATH");
		assertArrayEquals(png, Files.readAllBytes(new File(webroot.getRoot(), "upload/" + strRelativePath + "/" + strFileID + ".png").toPath()));
		// The returned path points at showStaticFile with an empty realFileName.
		assertEquals("/upload/showStaticFile.htm?relativePath=" + strRelativePath + "&fileName=" + strFileID + ".png&realFileName=", file.getString("serverFilePath"));
		assertArrayEquals(png, download("/upload/showFile.htm?fileid=" + strFileID));
		// Width 20 on a 40x20 image keeps the ratio, giving 20 by 10.
		BufferedImage scaled = image(download("/upload/showFile.htm?fileid=" + strFileID + "&w=20&nw=1"));
		assertEquals(20, scaled.getWidth());
		assertEquals(10, scaled.getHeight());
		// With w=6, h=6 and c=1 the result is exactly 6x6 rather than fitted inside the box; the
		// /web1 prefix is still routed.
		scaled = image(download("/web1/upload/showStaticFile.htm?relativePath=" + strRelativePath + "&fileName=" + strFileID + ".png&realFileName=a.png&w=6&h=6&c=1"));
		assertEquals(6, scaled.getWidth());
		assertEquals(6, scaled.getHeight());
	}

	/**
	 * A usage row deleted by its ID keeps the row but clears its BIZ_ID, answering "1". A file
	 * linked through its own BIZ_ID can no longer be downloaded by that ID once it is deleted by
	 * file ID.
	 */
	@Test
	public void bizFilesAreShownThenDeletedFromBothTables() throws Exception {
		String strFileID = upload().getString("fileId");
		RDPUtil.updateData("INSERT INTO R_COM_FILEUSE_INFO (FILE_USE_ID,FILE_ID,BIZ_ID) VALUES ('TEST_FILEUSE','" + strFileID + "','TEST_BIZ_USE')");
		assertArrayEquals(png, download("/upload/showFile.htm?bizid=TEST_BIZ_USE"));
		assertEquals("1", mvc.perform(get("/upload/deleteFileByFileID.htm?fileid=TEST_FILEUSE")).andReturn().getResponse().getContentAsString());
		assertEquals("", RDPUtil.queryRowData("SELECT BIZ_ID FROM R_COM_FILEUSE_INFO WHERE FILE_USE_ID='TEST_FILEUSE'").get("BIZ_ID"));

		RDPUtil.updateData("UPDATE R_COM_FILE_INFO SET BIZ_ID='TEST_BIZ_FILE' WHERE FILE_ID='" + strFileID + "'");
		assertArrayEquals(png, download("/web1/upload/showFile.htm?bizid=TEST_BIZ_FILE"));
		mvc.perform(get("/upload/deleteFileByFileID.htm?fileid=" + strFileID));
		assertEquals(0, download("/upload/showFile.htm?bizid=TEST_BIZ_FILE").length);
	}

	@Test
	public void staticFilesAreReadOnlyFromTheUploadFolder() throws Exception {
		// The upload folder exists, so an empty answer comes from the ".." path and not from a
		// missing folder.
		new File(webroot.getRoot(), "upload").mkdirs();
		Files.write(new File(webroot.getRoot(), "notes.txt").toPath(), "notes".getBytes());
		// relativePath .. would reach notes.txt in the web root; the body must be empty.
		assertEquals(0, download("/upload/showStaticFile.htm?relativePath=..&fileName=notes.txt&realFileName=notes.txt").length);
	}

	@Test
	public void jspPagesAreNotStored() throws Exception {
		// The answer for a .jsp upload carries no fileId.
		assertFalse(JSONObject.fromObject(mvc.perform(fileUpload("/upload/uploadFile.htm").file(new MockMultipartFile("uploadFile", "test_page.jsp", "text/plain", "hello".getBytes())))
				.andReturn().getResponse().getContentAsString()).has("fileId"));
	}

	@Test
	public void imageUtilScalesImagesOnceAndLeavesOthers() throws Exception {
		File dir = webroot.newFolder();
		Files.write(new File(dir, "p.png").toPath(), png);
		Files.write(new File(dir, "t.txt").toPath(), "text".getBytes());
		// With no width or height the original name comes back; a non-image keeps its name even
		// when a width is given.
		assertEquals("p.png", ImageUtil.getFileName(dir.getPath(), "p.png", "", null, "", "", "RDP", ""));
		assertEquals("t.txt", ImageUtil.getFileName(dir.getPath(), "t.txt", "10", "", "", "", "RDP", ""));
		// 不裁剪时缩放到宽高之内
		assertEquals("p_10x10.png", ImageUtil.getFileName(dir.getPath(), "p.png", "10", "10", "", "1", "RDP", ""));
		// 40x20 fitted into 10x10 keeps the ratio, giving 10 wide and 5 high, saved as
		// p_10x10.png.
		assertEquals(5, ImageIO.read(new File(dir, "p_10x10.png")).getHeight());
		// 水印：黑图上出现非黑的点
		assertEquals("p_0x40w.png", ImageUtil.getFileName(dir.getPath(), "p.png", null, "40", "", "", "RDP", "H"));
		BufferedImage water = ImageIO.read(new File(dir, "p_0x40w.png"));
		boolean hasMark = false;
		// Visits all 80 x 40 pixels with x = n % 80 and y = n / 80; the mask drops alpha so only
		// colour counts.
		for (int n = 0; n < 80 * 40; n++) {
			hasMark |= (water.getRGB(n % 80, n / 80) & 0xFFFFFF) != 0;
		}
		assertTrue(hasMark);
		// 已生成的缩放图直接复用
		Files.write(new File(dir, "p_10x10.png").toPath(), "old".getBytes());
		// The existing p_10x10.png, overwritten with three bytes, is returned as it is rather than
		// regenerated.
		assertEquals("p_10x10.png", ImageUtil.getFileName(dir.getPath(), "p.png", "10", "10", "", "1", "RDP", ""));
		assertNotEquals(png.length, new File(dir, "p_10x10.png").length());
		assertEquals(3, new File(dir, "p_10x10.png").length());
	}
}
