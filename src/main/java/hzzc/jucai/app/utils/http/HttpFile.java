/*
 * Wraps image bytes for a multipart upload. The bytes are written to a file in the app's private
 * storage under a random name, and that file is handed out as a JPEG FileBody.
 */
package hzzc.jucai.app.utils.http;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

public class HttpFile {

	private Context context;
	
	private String fileName;
	private byte[] fileContent;
	
	public String getFileName()
	{
		return fileName;
	}
	public void setFileName(String fileName)
	{
		this.fileName=fileName;
	}
	public byte[] getFileContent()
	{
		return fileContent;
	}
	public void setFileContent(byte[] fileContent)
	{
		this.fileContent=fileContent;
	}
	public static HttpFile getInstance(byte[] data,Context context)
	{
		HttpFile ht =new HttpFile();
		ht.setContext(context);
		// %f prints six decimals, so a name looks like "0.482913.jpeg".
		ht.setFileName(String.format("%f.jpeg",Math.random()));
		ht.setFileContent(data);
		return ht;
	}
	public ContentBody getFileBody()
	{
		try{
			// MODE_PRIVATE replaces any file of the same name. A write failure is only printed,
			// and the FileBody is still built for whatever file is at that path.
			FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			outStream.write(fileContent);
			outStream.close();		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		File fileStore = new File(context.getFilesDir(), fileName);
		
		FileBody filebody = new FileBody(fileStore, fileName, "image/jpeg", "UTF-8");
		return filebody;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
}
