// A stand-in for the address look-up and map image services.
package com.lanretec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Places an address at a position worked out from its text alone (the same text always gives
 * the same position), and serves a blank map image for any position at GET /map?lat=&lng=.
 */
class MapStandIn implements HttpHandler {
	private final String baseUrl;
	private byte[] blankMap;

	MapStandIn(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/** {latitude, longitude} for the address text. */
	float[] locate(String address) {
		String text = address.trim().toLowerCase();
		int latitude = Math.abs(text.hashCode() % 120000) - 60000;
		int longitude = Math.abs(new StringBuilder(text).reverse().toString().hashCode() % 360000) - 180000;
		return new float[] {latitude / 1000f, longitude / 1000f};
	}

	String mapUrl(float latitude, float longitude) {
		return baseUrl + "/map?lat=" + latitude + "&lng=" + longitude;
	}

	public void handle(HttpExchange exchange) throws IOException {
		Http.send(exchange, 200, "image/png", blankMap());
	}

	private synchronized byte[] blankMap() throws IOException {
		if (blankMap == null) {
			BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.getGraphics();
			graphics.setColor(new Color(0xE8E4DC));
			graphics.fillRect(0, 0, 600, 300);
			graphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			blankMap = out.toByteArray();
		}
		return blankMap;
	}
}
