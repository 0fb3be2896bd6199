/*
 * Serves a JNLP launch file for the designer application on POST, built from a template in the
 * directory named by the software.dir system property. download loads the properties file named by
 * trinity.prop and the UiapInfo address list into static fields shared by all requests. It then
 * maps regex placeholder patterns to the jar timestamp, server URL, context path, address, port
 * and the access_token cookie. Each pattern is replaced throughout the template text and the
 * result is sent as an attachment. init sets the static context path, and GET writes nothing.
 */
package myservlet;

import com.netpro.ac.util.CookieUtils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utility.UiapInfo;

public class JFDesignerJnlpServlet extends HttpServlet {
    private static final Logger log = LoggerFactory.getLogger(JFDesignerJnlpServlet.class);
    private static final long serialVersionUID = 1L;
    /**
     * Set in init from the servlet context; being static, it is shared by every instance.
     */
    private static String context_path;
    private static Properties trinityProperties;
    private static List<String> list;



    @Override
    public void init() throws ServletException {
        ServletContext context = getServletConfig().getServletContext();
        context_path = context.getContextPath();
    }

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {


    }

    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        download(req, resp);
    }

    public void download(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        log.debug("Post download req: " + req.toString() +", resp: " + resp.toString());
        resp.setContentType("application/x-java-jnlp-file");
        resp.setHeader("Content-Disposition","attachment;filename=JFDesigner.jnlp");
        String separator;
        String filePath;
        String propertyPath;
        FileInputStream templateIn;
        File f;
        
        log.debug("Get Property: ");
        separator = System.getProperty("file.separator");
        filePath = System.getProperty("software.dir");
        propertyPath = System.getProperty("trinity.prop");
        // The template is opened first, so a missing template fails the request with
        // FileNotFoundException before any property is read.
        templateIn = new FileInputStream(filePath + separator + "JFDesigner.jnlp.template"); // jnlp.template
        f = new File(filePath + separator + "jfdesigner.jar");
        
        log.debug("separator: " + separator);
        log.debug("filePaht: " + filePath);
        log.debug("propertyPath: " + propertyPath);
        log.debug("jfdesigner.jar: " + f.getPath());
        // Cached after the first successful load; a failed load throws IOException and leaves the
        // field null, so the next request tries again.
        if(trinityProperties == null){
            log.debug("load trintiyProperties");
            Properties loaded = new Properties();
            try (FileInputStream in = new FileInputStream(propertyPath)) {
                loaded.load(in);
            }
            trinityProperties = loaded;
            log.debug("list properties: " + trinityProperties.stringPropertyNames());
        }

        // Cached the same way; if getUiapInfo returns null, it is fetched again on the next
        // request.
        if (list == null){
            log.debug("load uiap info");
            UiapInfo uiapInfo =  new UiapInfo();
            list = uiapInfo.getUiapInfo();
            log.debug("uiap info: " + list);
        }


        log.info("Add prop_map");   

        Map<String, String> prop_map = new HashMap<String, String>();
        // Keys are regular expressions for replaceAll, so the opening brace is escaped and the
        // pattern matches the literal {prevent.cache}. File.lastModified gives 0 when the jar is
        // absent, so the value is then "0".
        prop_map.put("\\{prevent.cache}", String.valueOf(f.lastModified()));
        prop_map.put("\\{trinity.server.url}", (String) trinityProperties.get("trinity.server.url"));
        prop_map.put("\\{context_path}", context_path);

        String uiap_ip = (String) trinityProperties.get("trinity.uiap.ip");

        // the uiap info list may hold ip and port in either order
        try {
            // Parsed only to test whether the second entry is numeric: ["host","8080"] gives ip
            // host and port 8080, while ["8080","host"] throws here and the catch swaps them. A
            // non-empty configured address overrides the list's address in both branches. A list
            // with fewer than two entries throws IndexOutOfBoundsException, which is not caught.
            Integer.valueOf(list.get(1));
            if(uiap_ip!=null && !uiap_ip.isEmpty())
               prop_map.put("\\{trinity.uiap.ip}", uiap_ip);
            else
                prop_map.put("\\{trinity.uiap.ip}", list.get(0));
            prop_map.put("\\{trinity.uiap.port}", list.get(1));
        } catch (NumberFormatException ex) {
            if(uiap_ip!=null && !uiap_ip.isEmpty())
               prop_map.put("\\{trinity.uiap.ip}", uiap_ip);
            else
                prop_map.put("\\{trinity.uiap.ip}", list.get(1));
            prop_map.put("\\{trinity.uiap.port}", list.get(0));
        }
        log.debug("list prop_map: " + prop_map.toString());
        // get access_token from cookie
        String accessToken = CookieUtils.getCookieValue(req, "access_token");
        // A missing or empty access_token cookie is replaced by the text none, so the placeholder
        // still receives a value.
        prop_map.put("\\{trinity.sso_uuid}",null != accessToken && !"".equals(accessToken)?accessToken:"none" );

        String content = "";
        // get jnlp content 
        try {
            // Sizes the buffer from available() and fills it with one read call; the text is
            // decoded with the platform default charset.
            byte[] bytes = new byte[templateIn.available()];
            templateIn.read(bytes);
            content = new String(bytes);
            templateIn.close();
            log.debug("jnlp content: "+ content);

        } catch (Exception e) {
            e.printStackTrace();
            log.error("Read jnlp Conetnt exception", e);
        }

        if (!prop_map.isEmpty()) {
            log.debug("replace context");
            for (String pop_key : prop_map.keySet()) {
                String pop_val = prop_map.get(pop_key);
                // replaceAll swaps every occurrence of the pattern in the template, not just the
                // first.
                content = content.replaceAll(pop_key, pop_val);                
            }           
            log.debug("replaced keys: " + prop_map.keySet());
        }

        OutputStream os = resp.getOutputStream();
        os.write(content.getBytes());
        os.flush();
        os.close();
    }
}
