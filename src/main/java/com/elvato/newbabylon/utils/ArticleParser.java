package com.elvato.newbabylon.utils;

import android.content.Context;

import com.elvato.newbabylon.models.mainmodel.ArticleModel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleParser {
	/**
	 * Rewrites the article HTML so that image elements point to the local image file path
	 * @param model model whose content is reworked in place
	 */
	public static void reworkHTML(ArticleModel model, Context c) {

		Document soup = Jsoup.parse(model.getContent());

        // Only elements marked data-type="image" are rewritten. Other elements keep their src.
        Elements imgElements = soup.getElementsByAttributeValue("data-type", "image");

        for (Element e : imgElements) {

            if (e.attributes().hasKey("data-id")) {
                // A non-numeric data-id throws out of this method before setContent, so the model
                // keeps its old content.
                int imageID = Integer.parseInt(e.attributes().get("data-id"));
                e.removeAttr("src");
                e.attr("src", ImageUtils.getImageFile(imageID).getAbsolutePath());
            }
        }
		
		// The document output includes the html, head and body wrappers.
		model.setContent(soup.toString());
	}
}
