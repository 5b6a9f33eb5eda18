/*
 * Fills a text template by loading its whole content, either from the file system or from a class
 * loader's resources, and replacing every occurrence of each wrapped variable name with the string
 * form of its value. Callers put variables first, then call getResult, fresh or writeToFile.
 * getResult and writeToFile compute the result once and reuse it, while fresh rereads the source
 * and redoes every replacement. Date values are formatted with the configured pattern when one was
 * set.
 */
package com.solretec.pub.tbox.template;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Template {

    private TemplateConfig config;
    private String file;
    private String oriContent;
    private String result;
    private SimpleDateFormat sdf;
    private Map<String, Object> variables;

    public Template(TemplateConfig config,String file)
    {
        variables=new HashMap<String, Object>();
        this.config=config;
        this.file=file;
        // The formatter is built only here, so changing the config's date format after
        // construction does not affect this template; with a null pattern, dates fall back to
        // toString.
        if(config.getDateFormat()!=null){
            sdf=new SimpleDateFormat(config.getDateFormat());
        }
    }

    protected void readFile() throws IOException
    {
        File temp=new File(file);
        if(!temp.exists()){
            throw new IOException("文件："+file+"不存在");
        }
        BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(file),config.getReadFileEncoding()));
        String str=null;
        StringBuilder sb=new StringBuilder(1024);
        try
        {
            // readLine drops line terminators and each line is rejoined with "\n", so input
            // "a\r\nb" becomes "a\nb\n", always ending with a newline.
            while((str=br.readLine())!=null)
            {
                sb.append(str).append("\n");
            }
        }
        finally
        {
            br.close();
        }
        oriContent=sb.toString();
    }

    protected void readJarFile() throws IOException{
        // The path is resolved from the class loader root, such as "com/x/y.template", and yields
        // null when no resource matches, which deal turns into an IOException.
        oriContent=Template.readInnerJarFileToString(config.getRelClass(),file, config.getReadFileEncoding());
    }

    public void put(String variable,Object value){
        variables.put(variable,value);
    }

    public String getResult() throws IOException
    {
        // Once a result exists, later put calls are ignored here until fresh is called.
        if(result==null){
            deal();
        }
        return result;
    }

    /**
     * Always rereads the source, so edits to the file and variables added after the first result
     * both take effect.
     */
    public void fresh() throws IOException{
        deal();
    }

    protected void read() throws IOException
    {
        if(config.isJarFile())
        {
            if(config.getRelClass()==null){
                throw new IOException("未设置关联jar包类的Class对象，参考TemplateConfig.setRelClass(Class<?>)方法");
            }
            readJarFile();
        }
        else{
            readFile();
        }
    }

    protected void deal() throws IOException
    {
        read();
        // Only the jar branch can leave this null, because readFile throws for a missing file
        // instead.
        if(oriContent==null){
            throw new IOException("文件内容为空");
        }
        result=oriContent;
        Map<String,String> temp=convertParams();
        // HashMap order is unspecified, so if one value contains another placeholder, whether that
        // placeholder also gets replaced depends on iteration order.
        for(String key:temp.keySet())
        {
            result=result.replace(key, temp.get(key));
        }


    }

    private Map<String,String> convertParams()
    {
        Map<String,String> temp=new HashMap<String,String>();
        for(String key:variables.keySet())
        {
            Object obj=variables.get(key);
            String value=null;
            if(obj instanceof Date && sdf!=null){
                value=sdf.format((Date)obj);
            }
            // A null value makes toString throw NullPointerException, so every put value must be
            // non-null.
            if(value==null) value=obj.toString();
            // Every '.' in the format becomes the key: format "$." with key "name" gives "$name",
            // and "$.$" gives "$name$".
            key=config.getVariableFormat().replace(".", key);
            temp.put(key, value);
        }
        return temp;
    }

    public TemplateConfig getConfig() {
        return config;
    }

    public String getOriContent() {
        return oriContent;
    }

    public String getFile() {
        return file;
    }




    private static InputStream readInnerJarFile(Class<?> jarClass,String path)
    {
        return jarClass.getClassLoader().getResourceAsStream(path);
    }

    private static String readInnerJarFileToString(Class<?> jarClass,String path,String encoding) throws IOException{

        InputStream is=readInnerJarFile(jarClass,path);
        StringBuffer sbf=new StringBuffer(1024);
        // A missing resource yields null rather than an exception, leaving the error to the
        // caller.
        if(is==null) return null;


        BufferedReader br=null;
        try {
            br=new BufferedReader(new InputStreamReader(is,encoding));
            String temp=null;
            while((temp=br.readLine())!=null){
                // Lines are rejoined with "\r\n" here, unlike readFile, so the same template gives
                // different line endings depending on its source.
                sbf.append(temp).append("\r\n");
            }

        } finally{
            try {
                is.close();
                br.close();
            } catch (IOException e) {

            }
        }

        return sbf.toString();
    }

    public void writeToFile(String filePath) throws IOException{
        if(result==null){
            deal();
        }
        File file=new File(filePath);
        Writer fw=null;
        try {
            // The output file is created or overwritten and written in the configured write
            // encoding.
            fw=new OutputStreamWriter(new FileOutputStream(file),config.getWriteFileEncoding());
            fw.write(result);
            fw.flush();
        } finally{
            try {
                if(fw!=null) fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


}
