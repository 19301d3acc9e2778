/*
 * Renders a notification body by merging the content map of a NotificationContent into the
 * FreeMarker template found at the NotificationTemplate's location. The FreeMarker configuration
 * comes from the Spring-injected FreeMarkerConfigurer, so template lookup follows the loader that
 * bean is set up with. Load failures and rendering failures are logged and rethrown as Exceptions
 * whose message is the matching NotificationServiceExceptionConstants code.
 */
package com.sylanix.rdp.notification.service.utils;

import com.sylanix.rdp.notification.NotificationContent;
import com.sylanix.rdp.notification.domain.NotificationTemplate;
import com.sylanix.rdp.notification.service.NotificationServiceExceptionConstants;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * 封装内容到模板中
 * @see com.sylanix.rdp.notification.service.utils.CommonMailNotifier
 */
@Component("contentAssambler")
public class ContentAssambler {

	private Logger logger = Logger.getLogger(ContentAssambler.class);
	
	@Resource(name = "freeMarkerConfigurer")
	private FreeMarkerConfigurer freeMarkerConfigurer;
	
	/**
	 * 将发送内容封装到freemarker模板
	 * @param content 发送内容
	 * @param mailTemplate 模板
	 * @return String
	 * @throws Exception
	 */
	protected String renderContent(NotificationContent content, NotificationTemplate mailTemplate) throws Exception{
		logger.debug("render mail content using freemarker");
		Configuration configuration =freeMarkerConfigurer.getConfiguration();
		try{
			logger.debug("template name: "+mailTemplate.getName());
			// The location is resolved by the configuration's template loader, and a missing or
			// unreadable template surfaces as an IOException.
			Template tpl = configuration.getTemplate(mailTemplate.getLocation());
			logger.debug("initial template : "+tpl);
			// Values the template refers to are read from the content map, and a reference
			// FreeMarker cannot resolve raises a TemplateException.
			String result = FreeMarkerTemplateUtils.processTemplateIntoString(tpl, content.getContent());
			// The whole rendered body is written to the log at debug level.
			logger.debug("render result : "+result);
			return result;		
		}catch(IOException ioe){
			logger.error("error when initial freemark template: "+ioe.getMessage());
			throw new Exception(String.valueOf(NotificationServiceExceptionConstants.FREEMARKER_FILE_ERROR),ioe);
		}catch(TemplateException te){
			logger.error("error when render content: "+content+" using template "+
					mailTemplate.getName()+" get error :"+te.getMessage());
			throw new Exception(String.valueOf(NotificationServiceExceptionConstants.FREEMARKER_PARAM_ERROR),te);
		}
	}
}
