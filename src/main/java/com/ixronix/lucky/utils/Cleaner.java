/*
 * Deletes Android resource files named in an XML report at LINT_REPORT_PATH, resolving each file
 * name against RES_ROOT. deleteUnusedResources parses the report and walks every "problem"
 * element. For each one it reads the path text of the first "file" child and maps that path by
 * keyword to one or more resource folders. runCommand is separate: it runs a command and prints
 * what the command writes to standard output.
 */
package com.ixronix.lucky.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 删除无用资源工具
 */
public class Cleaner {
    public static final String PROJECT_ROOT = "/Users/devuser/lucky/lucky-andriod/Lucky/";
    public static final String RES_ROOT = "/Users/devuser/work/lucky-andriod/Lucky/app/src/main/res/";
    public static final String LINT_REPORT_PATH = "/Users/devuser/AndroidLintUnusedResources.xml";
    public static final String LINT_TOOL_PATH = "/Users/devuser/sdk/tools/lint";

    /**
     * Runs only the deletion pass, so the report must already exist at LINT_REPORT_PATH.
     */
    public static void main(String[] args) {
        deleteUnusedResources();

    }

    /**
     * Reads only the process's standard output, line by line until the stream ends, and prints it
     * as one block; standard error and the exit code are not looked at. Runtime.exec(String)
     * splits the command on whitespace, and any failure is printed as a stack trace rather than
     * thrown.
     */
    public static void runCommand(String command) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            System.out.println(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // reader stays null when exec itself threw, and then there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static void deleteUnusedResources() {
        try {
            File fXmlFile = new File(LINT_REPORT_PATH);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // With this feature the parser rejects any report that contains a DOCTYPE declaration;
            // parse then throws and the outer catch only prints the message.
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(fXmlFile);//解析文件
            // Merges adjacent text nodes so that getFirstChild of a "file" element returns the
            // whole path as a single text node.
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("problem");
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                NodeList childList = nNode.getChildNodes();
                // Every path out of a matched "file" child ends in break, so only the first "file"
                // child of each problem is handled.
                for (int i = 0; i < childList.getLength(); i++) {
                    Node childNode = childList.item(i);
                    String nodeName = childNode.getNodeName();
                    System.out.println(nodeName);
                    if (nodeName.equals("file")) {
                        // An empty "file" element has no first child, so this throws, and the
                        // catch at the bottom ends the whole pass, leaving every later problem
                        // untouched.
                        String value = childNode.getFirstChild().getNodeValue();
                        // Only the last segment is kept: "app/src/main/res/layout/item.xml" gives
                        // "item.xml". The report's own folder serves only for the keyword tests
                        // below.
                        String[] paths = value.split("/");
                        System.out.println(paths[paths.length - 1]);
                        // Tested first and matched anywhere in the path. "res/drawable-mdpi/a.png"
                        // deletes a.png from the hdpi, xhdpi and xxhdpi folders only, whatever
                        // density the report named.
                        if (value.contains("drawable")) {
                            File file = new File(RES_ROOT+"drawable-hdpi/" + paths[paths.length-1]);
                            if (file.exists()){
                                file.delete();
                            }
                            file = new File(RES_ROOT+"drawable-xhdpi/" + paths[paths.length-1]);
                            if (file.exists()){
                                file.delete();
                            }
                            file = new File(RES_ROOT+"drawable-xxhdpi/" + paths[paths.length-1]);
                            if (file.exists()){
                                file.delete();
                            }
                            break;
                        }
                        // Layout, anim and menu paths each map to one folder; a path that matches
                        // no keyword deletes nothing.
                        if (value.contains("res/layout")) {
                            File file = new File(RES_ROOT+"layout/" + paths[paths.length-1]);
                            if (file.exists()){
                                file.delete();
                            }
                            break;
                        }
                        if (value.contains("res/anim")) {
                            File file = new File(RES_ROOT+"anim/" + paths[paths.length-1]);
                            if (file.exists()){
                                file.delete();
                            }
                            break;
                        }
                        if (value.contains("res/menu")) {
                            File file = new File(RES_ROOT+"menu/" + paths[paths.length-1]);
                            if (file.exists()){
                                file.delete();
                            }
                            break;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is printed, so the element that failed is not identified.
            System.out.println(e.getMessage());
        }
    }

}
