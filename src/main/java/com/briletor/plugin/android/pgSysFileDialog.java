/*
 * Modal chooser for opening a file, saving a file or picking a directory, browsing from the
 * external storage root. The constructor turns the filter into an extension list and keeps only
 * the file name. onCreate builds the views, and item taps or Back move m_strPath and post
 * m_RunAdd, which refills the adapter's list from getDirs. DoModel shows the dialog and blocks in
 * a nested message loop on the calling thread. EndDialog stores the result and sends a message
 * whose handler throws, ending that loop so DoModel returns m_iResult. getPath then gives the
 * chosen path, or an empty string after Cancel.
 */
package com.briletor.plugin.android;

import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletor.plugin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//***************************************************************************
// 系统提供的文件打开对话框。
//---------------------------------------------------------------------------
class pgSysFileDialog extends Dialog 
implements Button.OnClickListener
{
    /**
     * The same list object is handed to m_Adapter, so it must be changed in place for the list
     * view to follow it.
     */
    private ArrayList<String>		m_arrList = new ArrayList<String>();
    private ListView 				m_lsView;     				// 文件列表视图
    private TextView 				m_txtCurPath; 				// 当前目录路径
    private EditText 				m_editFileName; 			// 文件名编辑框
    private Button   				m_btnBack;    				// 返回按钮
    private Button   				m_btnOK;      				// 确定按钮
    private Button   				m_btnCancel;  				// 取消按钮
    private LinearLayout 			m_Layout;     				// 路径区域中动态添加的组件父窗口
    private ArrayAdapter<String> 	m_Adapter;    				// 数据适配器
    private Handler					m_Handler = null;			// 消息分发器
    private int						m_iResult = 0;				// 最终结果：0 取消；1 确定
    private int						m_iType   = 1;				// 文件对话框类型
    /**
     * Holds only the file name from the constructor until onCreate replaces it with the storage
     * root; after that it follows navigation and may point at a directory or at a file.
     */
    private String					m_strPath;					// 打开文件对话框中的最终路径
    private String					m_strExt  = "";				// 保存文件对话框中的扩展名
    /**
     * Never null after construction, since ParseFilter always returns an array with at least one
     * entry.
     */
    private String[] 				m_arrFileExt = null;		// 选择的文件扩展名列表
    Context							m_Context = null;

    static public final int			TYPE_Open = 0;				// 打开文件对话框
    static public final int			TYPE_Save = 1;				// 保存文件对话框
    static public final int			TYPE_Dir  = 2;				// 打开目录对话框

//***************************************************************************
// 构造函数
// iType: 对话框类型，支持如下类型：
//			TYPE_Open		打开文件
//			TYPE_Save		保存文件
//			TYPE_Dir		选择目录
// strPath: 初始文件路径
// strFilter: 过滤扩展名字符串，使用管道符("|")分隔每个扩展名，不同类型之间使用两个管道符("||")分隔
//            比如：(*.*|*.doc||*.txt)
// strExt: 要求返回的扩展名
//---------------------------------------------------------------------------
	public pgSysFileDialog(Context c, int iType, String strPath, String strFilter, String strExt)
	{		
		// Resource ids come from com.briletor.plugin's R, so onCreate looks them up through that
		// package's context where it can.
		super(c, R.style.pgFileDialog);
		Log.d("pgnpp", "pgSysFileDialog");
		m_iType = iType;
		// 只保留路径中最后一个'/'之后的部分
		int i = strPath.lastIndexOf('/');
		// For example "/sdcard/docs/a.txt" keeps "a.txt", which onCreate shows as the default name
		// in the save dialog.
		if( i >= 0 )
		    m_strPath = strPath.substring(i+1);
		else
			m_strPath = strPath;
		// strPath, strFilter and strExt must not be null; when strExt is empty the first parsed
		// extension becomes the default, e.g. ".doc" for "*.*|*.doc||*.txt".
		m_arrFileExt = ParseFilter(strFilter);
		// 保存文件对话框可以指定返回的文件扩展名
		if( !strExt.equals("") )
		    m_strExt = strExt;
		else if( m_arrFileExt.length > 0 )
			m_strExt = m_arrFileExt[0];
		m_Context = c;
	}
//***************************************************************************
// 获取最后的文件路径
//---------------------------------------------------------------------------
	public String getPath(){
		Log.d("pgnpp", String.format("pgSysFileDialog. path=%s", m_strPath));
		return m_strPath;
	}
//***************************************************************************
// 传入文件过滤规则字符串，返回扩展名数组。
//---------------------------------------------------------------------------
	private String[] ParseFilter(String strFilter)
	{
		// Splits on "||" and keeps from each segment the text after its first "|*", or the whole
		// segment if it has none. Tracing "*.*|*.doc||*.txt": the first segment ends at index 9
		// and yields ".doc", the scan resumes at 11, and "*.txt" has no "|*" so it stays whole,
		// giving {".doc", "*.txt"}. An empty filter gives one empty entry.
		ArrayList<String> arr = new ArrayList<String>();
		int n = 0;
		int m;
		for( ; ; )
		{
			m = strFilter.indexOf("||", n);
			String text;
			if( m < 0 )
			    text = strFilter.substring(n);
			else
			    text = strFilter.substring(n, m);
			// n is reused here as an index inside the segment; it is reset from m before the next
			// "||" search.
			n = text.indexOf("|*");
			if( n >= 0 )
				text = text.substring(n+2);
			arr.add(text);
			if( m < 0 )
				break;
			n = m + 2;
		}
		String[] filter = new String[arr.size()];
		arr.toArray(filter);
		return filter;
	}
//***************************************************************************
// 系统初始化的时候会调用到此函数进行初始化。
//---------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		Log.d("pgnpp", "pgSysFileDialog.onCreate 0");
		try{
		    Context c;
		    try{
		    	// Strings and the layout come from the plugin package's resources when that
		    	// package can be opened; otherwise the dialog's own context is used.
		    	c = m_Context.createPackageContext("com.briletor.plugin", Context.CONTEXT_IGNORE_SECURITY);
		    }catch(Exception e){
		    	c = m_Context;
		    }
    	
			if( m_iType == TYPE_Open )
			    setTitle(c.getString(R.string.OpenFile));
			else if( m_iType == TYPE_Save )
			    setTitle(c.getString(R.string.SaveFile));
			else
				setTitle(c.getString(R.string.OpenDir));
	        XmlResourceParser xml = c.getResources().getLayout(R.layout.filedlg);
	        LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View view = inflater.inflate(xml, null);
	        setContentView(view);
	        
    	    // m_Layout获取需要在setContentView()之后
			Log.d("pgnpp", "pgSysFileDialog.onCreate 2");
	    	m_Layout = findViewById(R.id.FileChooserDirLayout);
	    	// Open and Dir get a path label, Save gets a name box; only the matching field is
	    	// created, so later code checks m_iType before touching either one.
	    	if( m_iType == TYPE_Open || m_iType == TYPE_Dir )
	    	{
				Log.d("pgnpp", "pgSysFileDialog.onCreate 7");
	    		m_txtCurPath = new TextView(c);
	    		m_txtCurPath.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    		m_txtCurPath.setPadding(2, 0, 2, 0);
	    	    m_txtCurPath.setText(getSDPath());
	    	    m_Layout.addView(m_txtCurPath);
	    	}else if( m_iType == TYPE_Save ){
				Log.d("pgnpp", "pgSysFileDialog.onCreate 8");
	    	    m_editFileName = new EditText(c);
	    	    m_editFileName.setWidth(240);
	    	    m_editFileName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
	    	    m_editFileName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	    	    m_editFileName.setPadding(2, 0, 2, 0);
	    	    // m_strPath still holds the constructor's file name here, so this must run before
	    	    // it is overwritten with the storage root below.
	    	    m_editFileName.setText(m_strPath);
	    	    m_Layout.addView(m_editFileName);
	    	}
	    	
			Log.d("pgnpp", "pgSysFileDialog.onCreate 3");
	        m_btnBack = findViewById(R.id.FileChooserBackBtn);
	        m_btnBack.setText(c.getString(R.string.BtnBack));
	        m_btnBack.setOnClickListener(this);
	 
			Log.d("pgnpp", "pgSysFileDialog.onCreate 1");
	        // Browsing always starts at the storage root, not at the folder of the path given to
	        // the constructor.
	        m_strPath = getSDPath();
	        m_arrList = (ArrayList<String>) getDirs(m_strPath);        
		    // 数据适配器
	        m_Adapter = new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, m_arrList);
	        m_lsView = findViewById(R.id.FileChooserDirList);
	        m_lsView.setAdapter(m_Adapter);        
	        m_lsView.setOnItemClickListener(m_lvList);
			Log.d("pgnpp", "pgSysFileDialog.onCreate 4");
	        m_btnOK = findViewById(R.id.FileChooserOkBtn);
	        m_btnOK.setText(c.getString(R.string.BtnOK));
	        m_btnOK.setOnClickListener(this);
			Log.d("pgnpp", "pgSysFileDialog.onCreate 5");
	        m_btnCancel = findViewById(R.id.FileChooserCancelBtn);
	        m_btnCancel.setText(c.getString(R.string.BtnCancel));
	        m_btnCancel.setOnClickListener(this);
		}catch(Exception e){
			// Any exception during setup is only logged, so views after the failing step stay
			// null.
			Log.d("pgnpp", "Exception");
		}
		Log.d("pgnpp", "pgSysFileDialog.onCreate 9");
    }
      
//***************************************************************************
//动态刷新Listview
//---------------------------------------------------------------------------    
	Runnable m_RunAdd = new Runnable() {
		// Refills the existing list rather than replacing it, because m_Adapter keeps a reference
		// to m_arrList.
		public void run() {
			m_arrList.clear();
			List<String> dir = getDirs(m_strPath);
			for( int i = 0; i < dir.size(); i++)
				m_arrList.add(dir.get(i));
			m_Adapter.notifyDataSetChanged();
		}
	};

//***************************************************************************
//Listview 子项单击事件定义
//---------------------------------------------------------------------------         
    private ListView.OnItemClickListener m_lvList = new ListView.OnItemClickListener() {
    	
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		String selectedItemName = (String)parent.getItemAtPosition(position);
    		// ".." goes to the parent; any other name is appended: after "/" with no extra slash,
    		// after a directory with a slash, and after a file left by an earlier tap to that
    		// file's folder, e.g. "/sdcard/a.txt" plus "b" gives "/sdcard/b".
    		if( selectedItemName.equals("..") )
    			// get the item of the subdir path.
    			m_strPath = getSubDir(m_strPath);
    		else
    		{
		        // if the current directory have not items
        	    if( m_strPath.equals("/") )
            	    m_strPath = m_strPath + selectedItemName;
			    // if not then append a '/' to get the right subdir path.
        	    else if( (new File(m_strPath)).isDirectory() )
            	    m_strPath = m_strPath + "/" + selectedItemName;
        	    else
        	    	// if path was only a file name
        	    	m_strPath = getSubDir(m_strPath)+"/"+selectedItemName;
    		}
    		if( m_iType == TYPE_Open || m_iType == TYPE_Dir )
    			m_txtCurPath.setText(m_strPath);
    	    // Only a directory reloads the list; tapping a file leaves the list as it is and
    	    // m_strPath on that file, which is what OK in Open mode needs.
    	    if( (new File(m_strPath)).isDirectory() )
    	    {
    	    	//if current position is a subdir, renew the list.
    	    	Handler h = new Handler();
    	    	// The refresh is posted to the current thread's looper instead of running inside
    	    	// the click callback.
    	    	h.post(m_RunAdd);
    	    }
        }
    };
              
//***************************************************************************
// 获取dirPath目录下的所有文件夹及其文件，不包含路径。
//---------------------------------------------------------------------------     
    private List<String> getDirs( String dirPath )
    {
    	// Returns, in listFiles order, the bare names of directories and of files whose path ends
    	// with one of m_arrFileExt, compared ignoring case.
    	List<String> dirs = new ArrayList<String>();
    	File fileCur = new File(dirPath);
    	File[] filelist = fileCur.listFiles();
    	
    	if( filelist != null )
    	{
    		for( File f : filelist )
    		{
    			// get all the dir items.
    	    	if( f.isDirectory() )
    	    	{
    	    		// 去掉路径后面的'/'
    	    		String name = f.toString();
    	    		if( name.endsWith("/") )
    	    			name = name.substring(0, name.length()-1);
    	    		// "/sdcard/Music" gives "Music".
    	    		dirs.add(name.substring(name.lastIndexOf("/") + 1, name.length()));
    	    	}else if( f.isFile() )
    	    	{
    	    		if( m_arrFileExt != null )
    	    		{
    	    			// A file is added once for each extension it ends with, so overlapping
    	    			// extensions list it more than once.
    	    			for( int i = 0; i < m_arrFileExt.length; i++ )
    	    			{
    	    				int ext_len = m_arrFileExt[i].length();
    	    				if(f.getPath().substring(f.getPath().length()-ext_len).equalsIgnoreCase(m_arrFileExt[i]))
								dirs.add(f.getName());
    	    			}
    	    		}
    	    	}
    		}// for( File f : filelist )
    	}
    	// When the folder is empty, filtered to nothing or unreadable (listFiles returns null),
    	// the lone ".." entry still lets the user move up.
    	if(dirs.size() == 0)
    		dirs.add("..");
    	return dirs;
    }
    
//***************************************************************************
// 按键单击事件处理函数。
//---------------------------------------------------------------------------    
    public void onClick(View view_sender) 
    {
    	// Back goes to the parent even when m_strPath points at a file, and always reloads the
    	// list.
    	if( view_sender.getId() == m_btnBack.getId() ){
    	    m_strPath = getSubDir(m_strPath);
    		if( m_iType == TYPE_Open || m_iType == TYPE_Dir )
	    	    m_txtCurPath.setText(m_strPath);
    	    Handler h = new Handler();
    	    h.post(m_RunAdd);
    	}else if( view_sender.getId() == m_btnOK.getId() ){
    		if( m_iType == TYPE_Save ){
        		String filename = m_editFileName.getText().toString();
        		// A tapped file leaves m_strPath on it: the name goes into that file's folder.
        		if( (new File(m_strPath)).isFile() )
        			m_strPath = getSubDir(m_strPath);
        		// A name without a dot gets m_strExt, so "report" in "/sdcard" with ".doc" becomes
        		// "/sdcard/report.doc"; "report.txt" is used as typed.
        		if( filename.lastIndexOf(".") < 0 )
        			m_strPath += "/" + filename + m_strExt;
        		else
        			m_strPath += "/" + filename;
        		EndDialog(1);
    		}else if( m_iType == TYPE_Open ){
        		// OK does nothing until the selection fits the mode, a file for Open or a
        		// directory for Dir; until then the dialog stays open.
        		File file = new File(m_strPath);
    			// 只有选择文件才可以确定退出
        		if( file.isFile() )
        			EndDialog(1);
        	}else{
        		File dir = new File(m_strPath);
    			// 只有选择文件夹才可以确定退出
        		if( dir.isDirectory() )
        			EndDialog(1);
    		}
    	}else if( view_sender.getId() == m_btnCancel.getId() ){
    		// Cancel clears the path, so getPath returns an empty string.
    		m_strPath = "";
    		EndDialog(0);
    	}
    }
    
//***************************************************************************
// 结束消息循环，并进行返回值设置。
//---------------------------------------------------------------------------    
    private void EndDialog(int iResult)
    {
    	// Requires DoModel to have set m_Handler; the sent message reaches its handleMessage,
    	// whose exception ends the nested loop.
    	m_iResult = iResult;
        dismiss();
        Message msg = m_Handler.obtainMessage();
        m_Handler.sendMessage(msg);
    }
      
//***************************************************************************
// 显示对话框，并进入阻塞消息循环。
//---------------------------------------------------------------------------  
    public int DoModel(){
    	// The Handler is bound to the calling thread's Looper, so DoModel must run on a thread
    	// that has one, normally the main thread.
    	m_Handler = new Handler()
    	{
			public void handleMessage(Message msg) {
		         throw new RuntimeException();
		    }
    	};
        super.show();
        // 锁定
        try {
             // The result of getMainLooper is not used; loop() runs the current thread's queue, so
             // UI events keep being dispatched while this call blocks.
             Looper.getMainLooper();
             Looper.loop();
        } catch(RuntimeException e2) {;}
        // Any RuntimeException escaping a dispatched message ends the loop here too, not only the
        // one sent by EndDialog.
        m_Handler = null;
        // 返回最终结果
        return m_iResult;
    }
  
//***************************************************************************
// 获取手机/SDcard的根目录。
//---------------------------------------------------------------------------       
    private String getSDPath() 
    {  
        File sdDir = null;  
        // Falls back to "/" when external storage is not mounted or has no directory.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if( sdCardExist )
            sdDir = Environment.getExternalStorageDirectory();
        if( sdDir == null )
        	return "/";
        return sdDir.toString();
    }
    
    private String getSubDir(String dir)
    {
    	// 去掉路径后面的'/'
        if( dir.endsWith("/") )
            dir = dir.substring(0, dir.length()-1);
        // A trailing slash is dropped first: "/sdcard/Download/" gives "/sdcard", and "/sdcard"
        // gives "/" because its only slash is at index 0.
        int index = dir.lastIndexOf("/");
        if( index > 0 )
            return dir.substring(0, index);
        return "/";
    }
}
