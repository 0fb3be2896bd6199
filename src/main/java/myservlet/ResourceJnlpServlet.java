/*
 * Issues a resource JNLP launch file on POST and hands out the matching credentials once on GET.
 * download fills the template placeholders from cached properties and the UiapInfo list. It takes
 * a user and password either from UserInfo or from request parameters and decrypts the password
 * with the configured key. Both are stored under a fresh random UUID in the shared static
 * sso_uuid_map, and that UUID is written into the file. A later GET with that UUID as sso_uuid
 * removes the entry and returns user and pwd as response headers.
 */
package myservlet;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import utility.Crypto;
import utility.UiapInfo;
import utility.UserInfo;

public class ResourceJnlpServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static String context_path;
    private static Properties trinityProperties;
    private static List<String> list;
    /**
     * Static and synchronized, so entries stored by download are visible to doGet on any instance;
     * an entry stays until a GET removes it.
     */
    public static Map<String, Map<String, String>> sso_uuid_map = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());

    @Override
    public void init() throws ServletException {
        ServletContext context = getServletConfig().getServletContext();
        context_path = context.getContextPath();
    }

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        // credentials can be fetched only once per sso_uuid
        Map<String, String> map = sso_uuid_map.remove(req.getParameter("sso_uuid"));

        // A missing, unknown or already claimed sso_uuid gives null, and the response then carries
        // no headers.
        if (map != null) {
            resp.setHeader("user", map.get("user"));
            resp.setHeader("pwd", map.get("pwd"));
        }

    }

    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        download(req, resp);
    }

    public void download(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        resp.setContentType("application/x-java-jnlp-file");
        resp.setHeader("Content-Disposition", "attachment;filename=Resource.jnlp");
        String separator;
        String filePath;
        String propertyPath;
        FileInputStream templateIn;
        File f;

        separator = System.getProperty("file.separator");

        filePath = System.getProperty("software.dir");
        propertyPath = System.getProperty("trinity.prop");

        templateIn = new FileInputStream(filePath + separator + "Resource.jnlp.template"); // jnlp.template

        f = new File(filePath + separator + "resource.jar");

        // Loaded once and kept after the first successful load; a failed load leaves it null for
        // the next request to retry.
        if (trinityProperties == null) {
            Properties loaded = new Properties();

            try (FileInputStream in = new FileInputStream(propertyPath)) {
                loaded.load(in);
            }
            trinityProperties = loaded;
        }

        if (list == null)
            list = new UiapInfo().getUiapInfo();

        Map<String, String> prop_map = new HashMap<String, String>();
        prop_map.put("\\{prevent.cache}", String.valueOf(f.lastModified()));
        prop_map.put("\\{trinity.server.url}", (String) trinityProperties.get("trinity.server.url"));
        prop_map.put("\\{context_path}", context_path);

        // the resource info list may hold ip and port in either order
        try {
            // Same ordering test as for the designer file, without any configured override:
            // ["8080","host"] fails to parse "host", so the catch sets ip host and port 8080.
            Integer.valueOf(list.get(1));
            prop_map.put("\\{trinity.resource.ip}", list.get(0));
            prop_map.put("\\{trinity.resource.port}", list.get(1));
        } catch (NumberFormatException ex) {
            prop_map.put("\\{trinity.resource.ip}", list.get(1));
            prop_map.put("\\{trinity.resource.port}", list.get(0));
        }

        // Read again on every request instead of from the cache, so the encryption key reflects
        // the file's current contents.
        Properties prop = new Properties();
        try (FileInputStream in = new FileInputStream(propertyPath)) {
            prop.load(in);
        }

        String trinityKey = (String) prop.get("trinity.encrypt.key");

        String referer = req.getHeader("Referer");
        String pName = req.getParameter("pName");

        UserInfo myUserInfo = new UserInfo();
        // Called on every request, whichever branch is taken; its first two entries are used as
        // user and encrypted password.
        List<String> userList = myUserInfo.getUserInfo(pName);

        String user, pwd;
        // The Referer must equal the configured value exactly, and UserInfo must return a list;
        // otherwise user and password come from request parameters. The password is decrypted with
        // the same key in both paths.
        if (referer != null && referer.equals(trinityProperties.get("trinity.flexwebui.sso.referer"))
                && userList != null) {
            user = userList.get(0);
            pwd = userList.get(1);
            pwd = Crypto.decrypt(pwd, trinityKey);

        } else {
            user = req.getParameter("user");
            pwd = req.getParameter("pwd");
            pwd = Crypto.decrypt(pwd, trinityKey);

        }


        // doGet finds the stored credentials by this value in its sso_uuid parameter.
        String uuid = UUID.randomUUID().toString();
        prop_map.put("\\{trinity.sso_uuid}", uuid);


        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user", user);
        map.put("pwd", pwd);


        // Stored before the template is read, so the entry exists even if reading fails, and it
        // stays until a GET removes it.
        sso_uuid_map.put(uuid, map);

        String content = "";
        try {
            // Sizes the buffer from available() and reads once; decoding and the later getBytes
            // use the platform default charset.
            byte[] bytes = new byte[templateIn.available()];
            templateIn.read(bytes);
            content = new String(bytes);
            templateIn.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!prop_map.isEmpty()) {
            for (String pop_key : prop_map.keySet()) {
                String pop_val = prop_map.get(pop_key);
                // Each pattern is a regular expression, and replaceAll replaces every occurrence
                // in the template.
                content = content.replaceAll(pop_key, pop_val);
            }

        }
        OutputStream os = resp.getOutputStream();
        os.write(content.getBytes());
        os.flush();
        os.close();
    }
}
