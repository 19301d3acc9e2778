/*
 * Produces a resized copy of an image next to the original and returns the file name to serve. The
 * copy's name encodes the width, the height and the cut and watermark flags, so an existing copy
 * with that name is reused without redrawing. Unreadable input, non-image input and write failures
 * all fall back to the original name.
 */
package com.sylanix.rdp.common.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 图片缩放：在原图旁生成按宽高缩放（可裁剪、加水印）的图片，已生成的直接复用
 */
public class ImageUtil {

	/**
	 * 取输出的文件名：未给宽高或不是图片时为原文件名，否则为缩放图的文件名（不存在时先生成）
	 * @param path 文件所在目录
	 * @param fileName 原文件名
	 * @param width 宽度，空时按高度等比缩放
	 * @param height 高度，空时按宽度等比缩放
	 * @param cut 1：裁剪为给定宽高，否则缩放到宽高之内
	 * @param noWater 1：不加水印
	 * @param waterConfig 水印文字，空时不加
	 * @param mode 调用方的模式（H：上传时；空：读取时），缩放方式相同
	 */
	public static String getFileName(String path, String fileName, String width, String height, String cut, String noWater, String waterConfig, String mode) {
		int nWidth = StringUtil.toInt(width, 0);
		int nHeight = StringUtil.toInt(height, 0);
		int nIndex = fileName.lastIndexOf('.');
		if ((nWidth <= 0 && nHeight <= 0) || nIndex < 0) {
			return fileName;
		}
		boolean isCut = "1".equals(cut);
		boolean hasWater = !"1".equals(noWater) && StringUtil.isNotEmpty(waterConfig);
		String strExt = fileName.substring(nIndex + 1).toLowerCase();
		// Example: photo.JPG with width 200, empty height, cut 1 and a watermark gives
		// photo_200x0cw.jpg, with the extension lowercased.
		String strScaleName = fileName.substring(0, nIndex) + "_" + nWidth + "x" + nHeight + (isCut ? "c" : "") + (hasWater ? "w" : "") + "." + strExt;
		File scaleFile = new File(path, strScaleName);
		if (scaleFile.exists()) {
			return strScaleName;
		}
		try {
			BufferedImage image = ImageIO.read(new File(path, fileName));
			// ImageIO returns null when no reader handles the file, such as a non-image with an
			// extension.
			if (image == null) {
				return fileName;
			}
			double dScaleW = nWidth > 0 ? (double) nWidth / image.getWidth() : (double) nHeight / image.getHeight();
			double dScaleH = nHeight > 0 ? (double) nHeight / image.getHeight() : dScaleW;
			// Each ratio is target size over source size, and a missing side reuses the other
			// ratio. For an 800x400 image into 200x200, the ratios are 0.25 and 0.5. Fitting takes
			// 0.25 and gives 200x100. Cutting takes 0.5 and draws 400x200 centered on a 200x200
			// canvas at x offset -100, so the sides are cropped.
			double dScale = isCut ? Math.max(dScaleW, dScaleH) : Math.min(dScaleW, dScaleH);
			int nDrawWidth = Math.max(1, (int) Math.round(image.getWidth() * dScale));
			int nDrawHeight = Math.max(1, (int) Math.round(image.getHeight() * dScale));
			// When cutting, only the given sides are fixed, and a missing side keeps the drawn
			// size.
			int nOutWidth = isCut && nWidth > 0 ? nWidth : nDrawWidth;
			int nOutHeight = isCut && nHeight > 0 ? nHeight : nDrawHeight;
			BufferedImage scaleImage = new BufferedImage(nOutWidth, nOutHeight, image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaleImage.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, (nOutWidth - nDrawWidth) / 2, (nOutHeight - nDrawHeight) / 2, nDrawWidth, nDrawHeight, null);
			if (hasWater) {
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, nOutHeight / 10)));
				g.setColor(new Color(255, 255, 255, 160));
				g.drawString(waterConfig, 5, nOutHeight - 5);
			}
			g.dispose();
			return ImageIO.write(scaleImage, strExt, scaleFile) ? strScaleName : fileName;
		} catch (IOException e) {
			return fileName;
		}
	}
}
