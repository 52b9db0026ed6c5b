/*
 * Queues image downloads and runs them one at a time on AsyncTask workers. DownloadURL wraps each
 * request in a DownloadInfo with a new ID and appends it to the pending list. Update moves the
 * head of that list to the complete list and starts a WebManager task, but only while the static
 * g_downloadthreadWait flag shows no task running. The task follows the URL's redirect by hand,
 * downloads the target unless a readable file with its name already exists, and passes the
 * DownloadInfo to its callback. Later queued items start only when Update is called again after a
 * task finishes.
 */
package com.valmenix.Library;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadManager
{
	private static final String TAG = "DownloadManager";
	
	// 다운로드 상태값 목록
	enum DOWNLOAD_STATUS
	{
		DOWNLOAD_STATUS_WAIT,
		DOWNLOAD_STATUS_ERROR,
		DOWNLOAD_STATUS_COMPLETE,
	};
	
	// 다운로드 타입 목록
	enum DOWNLOAD_TYPE
	{
		DOWNLOAD_TYPE_IMAGE_PNG,
	};
	
	// 다운로드 관련 콜백함수
	public interface DownloadCallback
	{
		public void DownloadMethod(DownloadInfo result);
	};
	
	// 다운로드 정보
    public class DownloadInfo
    {
    	private int 						_id = 0;
    	private String 						_methodID = null;
    	private String 						_url = null;
    	private String 						_fileName = null;
    	private byte []						_data = null;
    	private int							_dataSize = 0;
    	private DOWNLOAD_STATUS 			_status = DOWNLOAD_STATUS.DOWNLOAD_STATUS_WAIT;
    	private DOWNLOAD_TYPE 				_type = DOWNLOAD_TYPE.DOWNLOAD_TYPE_IMAGE_PNG;
    	private DownloadCallback	 		_target = null;
    	
    	public void			SetID( int id ) { _id = id; }
    	public void			SetMethodID ( String methodID ) { _methodID = methodID; }
    	public void			SetURL ( String url ) { _url = url; }
    	public void 		SetFileName( String fileName ) { _fileName = fileName; }
    	public void			SetData( byte [] data ) { _data = data; }
    	public void			SetDataSize( int dataSize ) { _dataSize = dataSize; }
    	public void			SetDownloadStatus( DOWNLOAD_STATUS status ) { _status = status; }
	    public void 		SetDownloadType( DOWNLOAD_TYPE type ) { _type = type; }
    	public void			SetDownloadCallback( DownloadCallback target ) { _target = target; }
    	
    	public int			GetID() { return _id; }
    	public String 		GetMethodID() { return _methodID; }
    	public String 		GetURL() { return _url; }
    	public String 		GetFileName() { return _fileName; }
    	public byte []		GetData() { return _data; }
    	public int			GetDataSize() { return _dataSize; }
    	public DOWNLOAD_STATUS GetDownloadStatus() { return _status; }
	    public DOWNLOAD_TYPE GetDownlaodType() { return _type; }
	    public DownloadCallback 	GetDownloadCallback() { return _target; }
    };
	
	
	// 멤버 변수
	private final static int 			TIME_OUT = 10;
    /**
     * IDs start at 1, so 0 is never a valid ID and DownloadURL can use it as its failure result.
     */
    private static int					_downloadID = 1;
    private static DownloadManager 		_downloadManager = null;
    
    /**
     * Set when a task begins its background work and cleared in onPostExecute; Update reads it to
     * keep to one download at a time.
     */
    static private boolean 				g_downloadthreadWait = false;
    
    private ArrayList<DownloadInfo> 	_downloadList = new ArrayList<DownloadInfo>();
    /**
     * Entries move here when their download starts, not when it ends, so GetResult can return an
     * entry whose data is still null.
     */
    private ArrayList<DownloadInfo> 	_completeList = new ArrayList<DownloadInfo>();
    
    static public DownloadManager getInstance(Context cont)
    {
    	if(_downloadManager == null)
    		_downloadManager = new DownloadManager();
    	return _downloadManager;
    }
    
    // Private Method
    private String ConvertURLToFileName(String url)
    {
        int i;

        i = url.lastIndexOf("/");

        return url.substring((i+1), url.length());
    }
    /**
     * Returns false when the file is missing or cannot be read, which is what triggers a download.
     */
    private boolean CheckFile(String fileName)
    {
        File file = new File(fileName);
        return file.canRead();  // 해당 파일을 읽을 수 있는지에 대한 상태 리턴
    }
    
    public class WebManager extends AsyncTask<DownloadInfo, Integer, DownloadInfo>
	{
		@Override
		protected DownloadInfo doInBackground(DownloadInfo... params)
		{
			DownloadInfo	 			info = params[0];				// 데이터 저장용
			URL						 url = null;					// URL
			HttpURLConnection  		conn = null;					// URL에 연결할 커넥션 오브젝트
			InputStream				is = null;						// URL -> InputStream
			ByteArrayBuffer			Baf;							// InputStream -> ByteArrayBuffer
			int 						current = 0;
			String fileName;
			
			g_downloadthreadWait = true;
			
			try {
				url = new URL(info.GetURL());			
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}			
			
			
			////////////////// 302 response 처리
			HttpURLConnection urlConnection = null;
			try
			{
				urlConnection = (HttpURLConnection) url.openConnection();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			}
			
			if ( urlConnection != null)
			{
				urlConnection.setConnectTimeout(TIME_OUT * 1000);  //milli second
				urlConnection.setReadTimeout(TIME_OUT * 1000);
				try
				{
					urlConnection.setRequestMethod("GET");
				}
				catch(ProtocolException e)
				{
					e.printStackTrace();
				}
				
			    //set some options first, then connect.
			    urlConnection.setUseCaches(false);
			    // With redirects turned off, the first response's Location header can be read;
			    // getHeaderField sends the request itself.
			    urlConnection.setInstanceFollowRedirects(false);			    
			    		    
			    String urlString = urlConnection.getHeaderField("Location");
			    // The file name comes from the redirect target, not the requested URL, and is used
			    // as the existence check below.
			    fileName = ConvertURLToFileName(urlString);
			    urlConnection.disconnect();

			    // When that file already exists nothing is downloaded and the info goes back with
			    // null data and size 0.
			    if ( CheckFile(fileName) == false )
			    {
					url = null;
					try {
						url = new URL(urlString);			
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}			
											
					if ( url != null )
					{
						conn = null;
						try
						{
							conn = (HttpURLConnection) url.openConnection();
						} 
						catch(IOException e)
						{
							e.printStackTrace();
						}
						if ( conn != null)
						{
							try {
								conn.connect();
							} catch (IOException e) {
								e.printStackTrace();
							}			
							
							// 응답에서 데이터를 읽어들이기 위한 스트림 생성
							is = null;
							try {
								is = conn.getInputStream();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if ( is != null)
							{
								Baf = null;
								try {
									// available() is only a starting capacity; the buffer grows on
									// each append.
									Baf = new ByteArrayBuffer(is.available());
								} catch (IOException e) {
									e.printStackTrace();
								}
								if ( Baf != null)
								{
									// Baf 에 데이터 append함
									try {
										int dataSize=0;
										// Reads one byte per call until read() returns -1 at the
										// end of the stream, counting the bytes in dataSize.
										while ( current != -1 )
										{
											current = is.read();				// 1바이트씩 읽어들임
											if ( current != -1 )
											{
												Baf.append((byte) current);	// 현재 버퍼 단계에서는 ByteBuffer에 현재 data 달아줌
												dataSize++;
											}
										}
										
										// buffer() hands over the backing array, which can be
										// longer than the content, so the data size stored next
										// tells the callback how many bytes are valid.
										info.SetData(Baf.buffer());
										info.SetDataSize(dataSize);
										
										Log.e(TAG, "ID("+info.GetMethodID()+") Image Download Complete!" );
									} catch (IOException e) {
										e.printStackTrace();
									}	// try-catch
								}
							}
							// 커넥션 연결 끊음
				            conn.disconnect();		
						}
					}
			    }	// if
		    }	// if
			return info;
		}

		@Override
		protected void onPostExecute(DownloadInfo result)
		{
			g_downloadthreadWait = false;
			
			// Runs on the UI thread and is called for every finished task, including ones that
			// found the file already present or failed to download.
			result.GetDownloadCallback().DownloadMethod(result);
		}
	};
	
	
	
	public void DownloadThreadFunc(DownloadInfo downloadinfo)
	{
		WebManager		webManager = new WebManager();
		webManager.execute(downloadinfo);
	}
	
	public void Update()
	{
		// Starts at most one download per call.
		if(_downloadList.size() > 0)
		{
			if(g_downloadthreadWait == false)
			{
				DownloadInfo downloadinfo = _downloadList.get(0);
				_downloadList.remove(0);
				
				_completeList.add(downloadinfo);
				DownloadThreadFunc(downloadinfo);
			}
		}
	}
	
	/**
	 * Returns the new request's ID, or 0 when CheckURL rejects the URL.
	 */
	public int DownloadURL(String method,String url,DOWNLOAD_TYPE type,DownloadCallback callback)
	{
		if(CheckURL(url) == true)
		{
			DownloadInfo downloadinfo = new DownloadInfo();	// 다운로드 정보
			downloadinfo.SetID(_downloadID);
			downloadinfo.SetMethodID(method);
			downloadinfo.SetURL(url);
			downloadinfo.SetData(null);
			downloadinfo.SetDataSize(0);
			downloadinfo.SetDownloadStatus( DOWNLOAD_STATUS.DOWNLOAD_STATUS_WAIT );
			downloadinfo.SetDownloadType(DOWNLOAD_TYPE.DOWNLOAD_TYPE_IMAGE_PNG);
			downloadinfo.SetDownloadCallback(callback);

			_downloadList.add(downloadinfo);
			_downloadID++;
			
			// Tries to start this request at once; if another download is running it waits in the
			// queue.
			Update();
			return downloadinfo.GetID();
		}
		
		return 0;
	}
	
	public boolean CheckURL(String url)
	{
		return true;
	}
	
	/**
	 * Linear search over the complete list; returns null for an unknown or already removed ID.
	 */
	public DownloadInfo GetResult(int id)
	{
		for(DownloadInfo info : _completeList)
			if(info.GetID() == id)
				return info;
		return null;
	}
	
	public void RemoveResult(int id)
	{
		// An unknown ID gives null, and removing null from a list with no null entries leaves it
		// unchanged.
		_completeList.remove(GetResult(id));
	}
	
	
	
	
	
}; // class DownloadManager
