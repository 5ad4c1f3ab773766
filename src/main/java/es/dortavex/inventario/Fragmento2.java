package es.dortavex.inventario;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragmento2 extends Fragment {
    private View miVista;
    private EditText ref;
    private EditText description;
    private EditText quantity;
    private String cantidad;
	private EditText locat;
    private EditText notas;
    
    private String referencia;
    private String descripcion;
    private String localizacion;
    private String nota;
	private String foto;
	private String codBar;
	
    private Button scan1, scan2, scan3;
    private Button save;
    private Button botLocation;
    private Button mas, menos;
    private Button botFoto;
    private int flag;
    private ImageView imagen;
    private static int TAKE_PICTURE = 1 ;
    private Uri ficheroSalidaUri;
    private String nombreFoto;
    private SharedPreferences misPreferencias;
    private int modo=Context.MODE_PRIVATE;
    private int contFoto;
    
    double longitud;
    double latitud;
    private LocationManager manager;
    private ListenerPosicion listener;
    protected final static int ID_ACCESO_FINE_LOCATION = 111;
    protected final static int ID_ACCESO_COARSE_LOCATION = 222;
    private final static int EXTERNAL_WRITER = 17;
    private Boolean boolVib;
    private AdaptadorBD dataHelper;
    private Boolean visible2;
    
    private Double aux;
    private Double aux2;

    
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// This registers itself with Principal as the visible second fragment. Principal uses that
		// registration to route results back to it.
		visible2=true;
		// Para indicarle al programa que pulso sobre el fragmento2
		((Principal)getActivity()).fragment2Visible(visible2);
		((Principal)getActivity()).setFragmento2(this);
		
	    //Recoge el layout de la Vista
	    miVista = inflater.inflate(R.layout.fragmento_2, null);
		 
		 return miVista;
	}
    
	@Override
    public void onResume() {
        super.onResume();
        // onPause lo marcó oculto: al volver, Principal sabe que el fragmento2 está visible
        visible2=true;
        ((Principal)getActivity()).fragment2Visible(visible2);
        
        //Encuentra los elementos en la vista
        ref = (EditText) getActivity().findViewById(R.id.editTextRef);
        description = (EditText) getActivity().findViewById(R.id.editTextDescripcion);
        quantity = (EditText) getActivity().findViewById(R.id.editTextCantidad);
        locat = (EditText) getActivity().findViewById(R.id.editTextLocation);
        notas = (EditText) getActivity().findViewById(R.id.editTextNote);
        
        scan1=(Button)getActivity().findViewById(R.id.scan1);
        scan2=(Button)getActivity().findViewById(R.id.scan2);
        scan3=(Button)getActivity().findViewById(R.id.scan3);
        save=(Button)getActivity().findViewById(R.id.save);
        botLocation=(Button)getActivity().findViewById(R.id.buttonLocation);
        botFoto=(Button)getActivity().findViewById(R.id.foto);
        mas=(Button)getActivity().findViewById(R.id.Buttonmas);
        menos=(Button)getActivity().findViewById(R.id.Buttonmenos);
        
        imagen=(ImageView) getActivity().findViewById(R.id.imageFrag);
        
        //Aplica el filtro de color al fondo de cada botón
        scan1.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, Color.BLACK));
        scan2.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, Color.BLACK));
        scan3.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, Color.BLACK));
        save.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, Color.BLACK));
        botLocation.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, Color.BLACK));
        botFoto.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, Color.BLACK));
        mas.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, Color.BLACK));
        menos.getBackground().setColorFilter(new LightingColorFilter(0xFF00897B, Color.BLACK));
        
        //Conecto con el archivo de preferencias
        misPreferencias = getActivity().getSharedPreferences("pref", modo);
        
        AdView mAdView = (AdView) getActivity().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        

        // This restores the saved state before the listeners are attached. That way the setText
        // calls in updateValues() do not trigger the watchers below.
        try {
			updateValues();
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		}

        
       //Captura la acción asociada a cada botón y le asigna su correspondiente método
        
        //Captura el botón de escanear 1, como la referencia del artículo 
       	scan1.setOnClickListener(new View.OnClickListener() {
       			public void onClick(View v) {
       				// The scan buttons store flag through compartir() before the scanner starts.
       				// After the scan, updateValues() reads it back from preferences to know which
       				// field gets the code.
       				flag=1;
       				// This saves the current form before leaving for the scanner. Text typed since
       				// the last save would otherwise not survive the screen being rebuilt on
       				// return.
       				compartir();
       				IntentIntegrator intent = new IntentIntegrator(getActivity());
					intent.initiateScan();	
       			}
       		});
       	
       //Captura el botón de escanear 2, como la descripción del artículo
       	scan2.setOnClickListener(new View.OnClickListener() {
       			public void onClick(View v) {
       				flag=2;
       				compartir();
       				IntentIntegrator intent = new IntentIntegrator(getActivity());
       				intent.initiateScan();
       			}
       		});
       	
       //Captura el botón de escanear 3, como el número de estantería donde se encuentra el artículo
       	scan3.setOnClickListener(new View.OnClickListener() {
       			public void onClick(View v) {
       				flag=3;
       				compartir();
       				IntentIntegrator intent = new IntentIntegrator(getActivity());
       				intent.initiateScan();
       			}
       		});
       	
 //Acción para almacenar los datos en la base de datos.
       	save.setOnClickListener(new View.OnClickListener() {
       		@SuppressLint("SimpleDateFormat")
			public void onClick(View v){
       			//Avisa de que se está salvando el artículo
       			String savingData = getString(R.string.savingData);  //Recupero el mensaje y lo guardo en un String
       			//Aviso de que se están salvando los datos
       		    int duration = Toast.LENGTH_SHORT;
       		    Toast toast = Toast.makeText(getActivity().getApplicationContext(), savingData, duration);
       		    toast.show();
       			
       			//Recupero la fecha y la hora
       			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
       			String currentDateandTime = sdf.format(new Date());
       			
       			//Como no sabemos si se habrá utilizado el escáner se recupera directamente
       			//la información de los campos de texto para que existan ad minima("")
       			referencia="";
       			descripcion="";
       			cantidad="0";
       			localizacion="";
       			nota="";
       			foto="";
       			referencia = ref.getText().toString();
       			descripcion=description.getText().toString();
      			cantidad = quantity.getText().toString();
       			localizacion=locat.getText().toString();
       			nota=notas.getText().toString();
       			foto = nombreFoto;
	
       			//Una vez guardados los datos en los ddbb temporales
       			//Se procede a avisar al AdaptadorBD para que guarde el registro en la base de datos
       			dataHelper = new AdaptadorBD(getActivity());
       			// The record is stored with the capture time as "yyyy/MM/dd HH:mm:ss" text. The
       			// quantity is stored as the raw field text, such as "3.0".
       			dataHelper.insert(referencia, descripcion, cantidad, localizacion, nota,foto,currentDateandTime);
       			dataHelper.close();
       			
       			//Se limpia el formulario para crear un nuevo ariículo
       			clean();
       			
       			//Se prepara el contador para que esté en "0" una vez se guarde el artículo
       			compartir();
       			
       			//Se avisa al fragmento 2 para que se refresque
       			Fragmento2 frag2 = ((Principal) getActivity()).getFragmento2();
       			// getFragmento2() returns the instance registered in onCreateView, normally this
       			// one. Detaching and attaching it rebuilds the view and runs onResume() again.
       			if (frag2 != null) {
	       		    frag2.clean();
	       		    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	       		    ft.detach(frag2);
	       		    ft.attach(frag2);
	       		    ft.commit();
       			}       			       			
       		}
       	});
       	
 //acción al púlsar en el botón de posicionamiento
       	botLocation.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View v){
       			// Both fine and coarse location must be granted. If either is missing, both
       			// permissions are requested instead of reading the position.
       			if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)&&(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
       				//Hay permisos de localización
       				//Se trata de obtener el contenido de las coordenadas del posicionamiento
       				// Si ocurren excepciones se muestran en el log y se continúa
       				try{
	       				//Se obtiene el administrador de localizaciones
	       				manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
	       				//Se obtiene el listener de posiciones; uno solo, que al registrarse de nuevo sustituye al anterior
	       				if (listener == null) listener = new ListenerPosicion();
	       				//Se obtiene el proveedor de la posición y se le añaden los listeners
	   			       	long tiempo = 5000;
	   			       	float distancia = 10;
	   			       	// This asks for network updates at most every 5000 ms or 10 m. Only the
	   			       	// last known location is read here, and onLocationChanged does nothing.
	   			       	manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, tiempo, distancia, listener);
	   			       	//Se obtiene la posición
	   			       	Location posicion = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	   			       	
	       				// getLastKnownLocation may return null. In that case the previous latitud
	       				// and longitud stay as they are, which is 0.0 before any fix, and the
	       				// address lookup still runs with them.
	       				try{
	   				       	latitud=posicion.getLatitude();
	   						longitud=posicion.getLongitude();
	       				} catch (NullPointerException np){
	       					np.printStackTrace();
	       				}
	   						
       				} catch (IllegalArgumentException ile){
       					ile.printStackTrace();
       				}
       				//Tarea asíncrona de recuperación de la dirección
       				new GeocodeTask().execute();
       				
       			} else{
       				//No hay permisos de localización
       				//Se informa por el log de LogCat
       				Log.i("Principal","No tiene permisos");
       				//Se requieren permisos de localización, precisa y aproximada, en una sola petición:
       				//Android no atiende una segunda mientras la primera espera
       		        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, ID_ACCESO_FINE_LOCATION);
       			}
       		}
       		});
          	
       	botFoto.setOnClickListener(new View.OnClickListener() {
       	public void onClick(View v){
       		compartir();
       		saveFullImage();
       	}
       	});
       	
       	mas.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View v) {
       		String result = quantity.getText().toString();
       		try {
       			// Any text that does not parse as a number restarts the count at 1.0. The result
       			// is always written back as a double, so "3" becomes "4.0".
       			aux = Double.valueOf(result);
       			aux++;
       		} catch (NumberFormatException nfe){
       			nfe.printStackTrace();
       			aux =1.0;
       		}
       		
       		result = String.valueOf(aux);
       		quantity.setText(result);
       		if(boolVib) {
       		  int duration = 100;
              Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
              vib.vibrate(duration);
       		}
       		}
       	});
       	
       	menos.setOnClickListener(new View.OnClickListener() {
       		public void onClick(View v) {
       		String result2 = quantity.getText().toString();
       		try {
       			// Unparseable text becomes -1.0. There is no lower limit, so repeated presses give
       			// negative quantities.
       			aux2 = Double.valueOf(result2);
       			aux2--;
       		} catch (NumberFormatException nfe){
       			nfe.printStackTrace();
       			aux2 =-1.0;
       		}
       		
       		result2 = String.valueOf(aux2);
       		quantity.setText(result2);
       		if(boolVib) {
        		  long[] pattern = {0,50,100,50,100}; // Vibración
                  Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                  // The pattern alternates off and on times in milliseconds, starting with no
                  // delay. An index of -1 plays it once.
                  vib.vibrate(pattern,-1); // (pattern, index) -1=una vez, 0=repetir
           		}
       		}
       	});
       	
       	
       	
  //Escuchador del campo de la cantidad, para cada vez que se cambie
  //el contador se actualice con el nuevo valor
       	quantity.addTextChangedListener(new TextWatcher() {
       		public void onTextChanged(CharSequence s, int inicio, int antes, int count) {
       			//se recoge el nuevo texto
       			String lectura = s.toString();
       			//se lanza la tarea asíncrona para compartir el contenido del contador
           		new CompartirConteo().execute(lectura);
       		}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
       	});
       	
 //Escuchador del campo de localización
       	locat.addTextChangedListener(new TextWatcher() {
       		public void onTextChanged(CharSequence s, int inicio, int antes, int count) {
       			//almacena las nuevas modificaciones
       			String lectura = s.toString();
       			//compartir las modificaciones con la actividad principal
       	       ((Principal)getActivity()).setLocalizacion(lectura);
       		}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
       	});
     
  //Escuchador del campo de la descripcion
       	description.addTextChangedListener(new TextWatcher() {
       		public void onTextChanged(CharSequence s, int inicio, int antes, int count) {
       			//almacena las nuevas modificaciones
       			String lectura = s.toString();
       			//compartir las modificaciones con la actividad principal
       	       ((Principal)getActivity()).setDescripcion(lectura);
       		}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
       	});
       
  //Escuchador del campo de la referencia
       	ref.addTextChangedListener(new TextWatcher() {
       		public void onTextChanged(CharSequence s, int inicio, int antes, int count) {
       			//almacena las nuevas modificaciones
       			String lectura = s.toString();
       			//compartir las modificaciones con la actividad principal
       	       ((Principal)getActivity()).setReferencia(lectura);
       		}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
       	});
       	
  //Escuchador del campo de las notas
       	notas.addTextChangedListener(new TextWatcher() {
       		public void onTextChanged(CharSequence s, int inicio, int antes, int count) {
       			//almacena las nuevas modificaciones
       			String lectura = s.toString();
       			//compartir las modificaciones con la actividad principal
       	       ((Principal)getActivity()).setNota(lectura);
       		}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
       	});
  }

//Se encarga de que se muestren los datos que quedaron almacenados en preferences
//en el final del reciclado de la aplicación
    public void updateValues() throws FileNotFoundException {
    	// Se conecta con el archivo de preferencias
        misPreferencias = getActivity().getSharedPreferences("pref", modo);
        
        //Recupera el código de barras
        String upc = misPreferencias.getString("codBar","");
        
        //Recupera qué campo recibirá el código de barras
        flag = misPreferencias.getInt("flag", 0);
        
        // Recupera si existe la cantidad desde la actividad Principal
        cantidad = ((Principal)getActivity()).getContador();
        if ("0".equals(cantidad)){
        	//Si es cero recupera la información desde preferences
        	cantidad = misPreferencias.getString("resultado", "0");
        	//Cambiamos el contador
        	((Principal)getActivity()).setContador(cantidad);
        }
        
        //Recupera el nombre de la foto almacenada
        nombreFoto = misPreferencias.getString("nombreFoto", "");
        // nombreFoto is empty after clean() or when no photo has been taken yet. In that case no
        // file lookup or decode is attempted.
        if (!"".equals(nombreFoto)){ //si la foto tiene nombre, es decir existe
      	  	//Establece el nombre de la foto
        	String photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()+File.separator + nombreFoto;
      	  	File archivo = new File(photoPath);
      	  	//Si el archivo de la foto existe, se recupera el archivo y el path
      	  	if(archivo.exists()){
          	  		try {
    		      	  	// The image is decoded at a reduced size so that its sides stay near
    		      	  	// 800x600, which limits memory use. An OutOfMemoryError is still caught,
    		      	  	// and the view then keeps its previous image.
    		      	  	imagen.setImageBitmap(decodeSampledBitmapFromFile(photoPath,800,600));
    		      	  	
      	  				} catch (OutOfMemoryError oom){
      	  					oom.printStackTrace();
      	  	}
      	  	}
        }
        
        //Recupera la referencia desde el archivo de preferences
        referencia = misPreferencias.getString("referencia", "");
        if("".equals(referencia)){ //Si está vacía
            //La recoge de la actividad principal
        	referencia = ((Principal)getActivity()).getReferencia();	
        }
        
        //Se recupera la descripción desde preferences
        descripcion = misPreferencias.getString("descripcion", "");
        if("".equals(descripcion)){        
        //Si está vacía se recoge de la actividad principal
        	descripcion = ((Principal)getActivity()).getDescripcion();	
        }
        
        //Se recupera la localización guardada en el archivo de preferences
        localizacion = misPreferencias.getString("localizacion", "");
        if("".equals(localizacion)){    
        	localizacion = ((Principal)getActivity()).getLocalizacion();	
        }
        
        //Recupera la nota desde preferences
        nota = misPreferencias.getString("nota", "");
        if("".equals(nota)){
        	nota = ((Principal)getActivity()).getNota();	
        }
        
        //recupera la opción de la vibración
        boolVib=misPreferencias.getBoolean("boolVib", false);
        
        //Actualiza el contenido de los campos de texto
        ref.setText(referencia);
        description.setText(descripcion);
        quantity.setText(cantidad);
        locat.setText(localizacion);
        notas.setText(nota);
        
        //Recuperamos el código del escaner para asignarlo a su campo correspondiente
        switch (flag){
        		case 1:
        			ref.setText(upc);
        			referencia=upc;
        			break;
        		case 2:
        			description.setText(upc);
        			descripcion=upc;
        			break;
        		case 3:
        			locat.setText(upc);
        			localizacion=upc;
        			break;
        		default:
        			break;
        	}
        // El código ya está en su campo: se olvida el destino para que otra vuelta no lo ponga de nuevo.
        // Con flag a 0 no hay nada que olvidar, y cada vuelta se ahorra la escritura.
        if (flag != 0) {
            flag = 0;
            misPreferencias.edit().putInt("flag", flag).commit();
        }
    }

    //TareaAsíncrona de compartir el contador
    private class CompartirConteo extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
        	String resultado = params[0];
        	//almacenamos la nueva modificación
        	((Principal)getActivity()).setContador(resultado);
        	return resultado;
        }
        @Override
        protected void onPostExecute(String resultado) {
        	
        }
    }
    
    //Guarda en preferences los valores
    public void compartir(){
        //Guarda los cambios en los diferentes campos de los registros
        referencia = ref.getText().toString();
        descripcion = description.getText().toString();
        cantidad = quantity.getText().toString();
        localizacion = locat.getText().toString();
        nota = notas.getText().toString();
        
        //Almacena las variables en la memoria interna con el uso de preferencias
    	misPreferencias = getActivity().getSharedPreferences("pref", modo);
    	SharedPreferences.Editor editor = misPreferencias.edit();
        editor.putInt("flag", flag);
        editor.putString("resultado", cantidad);
        //modificamos el contador
        ((Principal)getActivity()).setContador(cantidad);
        editor.putString("referencia", referencia);
        editor.putString("descripcion", descripcion);
        editor.putString("localizacion", localizacion);
        editor.putString("nota", nota);
        editor.commit();
    }
    
    /**
     * This empties the form and writes the empty values to preferences. It does not reset
     * "resultado" or "contFoto", so photo numbering keeps growing.
     */
    public void clean(){
    	//Limpia los campos
        ref.setText("");
        description.setText("");
        quantity.setText("0");
        locat.setText("");
        notas.setText("");
        
        cantidad="0";
        flag=0;
        codBar="";
        cantidad= "0";
        referencia="";
        descripcion="";
        localizacion="";
        nota = "";
        nombreFoto="";
    	
        //Recoge los valores que serán guardados en la memoria interna
        //del móvil
    	misPreferencias = getActivity().getSharedPreferences("pref", modo);
    	SharedPreferences.Editor editor = misPreferencias.edit();
        editor.putInt("flag", flag);
        editor.putString("codBar", codBar);
        editor.putString("referencia", referencia);
        editor.putString("descripcion", descripcion);
        editor.putString("localizacion", localizacion);
        editor.putString("nota", nota);
        editor.putString("nombreFoto", nombreFoto);
        editor.commit();
    }
    
  //Clase Tarea Asíncrona para recuperar la dirección
    private class GeocodeTask extends AsyncTask<Integer, Integer, String> {
            @Override
            protected String doInBackground(Integer...task ) {
                    return obtenerDireccion();
            }
            @Override
            protected void onPostExecute(String direccion) {
                    //Actualiza el campo de locatización del registro
            		locat.setText(direccion);
            }
    }
    
	public String obtenerDireccion() {
		
		String calle;
		// This returns the first address line and the locality, joined by ". ". A missing locality
		// appears as "null". A fixed English text is returned when there is no match or on an
		// IOException.
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		   try {
		      List<Address> direcciones = geocoder.getFromLocation(latitud, longitud, 1);
		      if (direcciones != null && direcciones.size() > 0) {
		         Address direccion = direcciones.get(0); //calle=dirección.
		         calle = direccion.getAddressLine(0);
		         String ciudad = direccion.getLocality(); //ciudad
		         calle = calle+ ". " + ciudad;  //formada la dirección a partir de los datos
		      	} else {
		         calle="Address not found";
		      }
		   } catch (IOException e) {
			   calle="Connection not found";
		   	   e.printStackTrace();
		        }
		        return calle;
	}
	
    private class ListenerPosicion implements LocationListener {
        public void onLocationChanged(Location location) {
        	
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {}
    }
	
	//Pide permiso para guardar el archivo
	public void permisoEscritura(){
	    // After the user taps ok in the explanation dialog, "permisoEscribir" is set.
	    // saveFullImage() checks it so that it asks only until that flag is stored.
	    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
	    				Manifest.permission.WRITE_EXTERNAL_STORAGE)){
	    	//Explico por qué necesito el permiso y cuál voy a utilizar
	    	new AlertDialog.Builder(getActivity())
	        .setTitle("Inform and request")
	        .setMessage("You need to enable permissions, for saving data")
	        .setPositiveButton("ok", new DialogInterface.OnClickListener() {  
	        	@Override 
	        	public void onClick(DialogInterface dialog, int which) { 
	        		//Se solicitan los permisos
	        		ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},EXTERNAL_WRITER);
	        		Log.i("Listado","pulso si");
	        		//guardo la info de que ya he pedido permiso
	        		misPreferencias=getActivity().getSharedPreferences("pref", modo);
	        		misPreferencias.edit().putBoolean("permisoEscribir", true).commit();
	        	} 
	        }) 
	        .show();
	    }else{
	        //Solicito permiso directamente
	        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},EXTERNAL_WRITER);
	    }
 	}
	
	private void saveFullImage() {
		//Calcula el nombre de la nueva foto a partir del contador guardado
		misPreferencias=getActivity().getSharedPreferences("pref", modo);
		// Photo names come from a counter that only increases. For example, a stored count of 41
		// gives "inv0042.jpg". DecimalFormat("0000") pads to four digits but does not cut longer
		// numbers.
		contFoto=misPreferencias.getInt("contFoto", 0);
		contFoto++;
		DecimalFormat format = new DecimalFormat("0000");
		String strNum = format.format(contFoto);
		nombreFoto = "inv"+strNum + ".jpg";
		
		// The name is saved before the camera opens. If capture is cancelled, nombreFoto still
		// points to a file that may not exist, and updateValues() checks for that with exists().
		SharedPreferences.Editor editor = misPreferencias.edit();
		editor.putInt("contFoto", contFoto);
        editor.putString("nombreFoto", nombreFoto);
        editor.commit();

		//Controlo si ya se pidió permiso de escribir en disco
		//y si no, lo pido
		Boolean escribe=misPreferencias.getBoolean("permisoEscribir", false);
		if (!escribe){
			permisoEscritura();
		}
		//Intenta almacenar la foto
		//Creo Intent y variable de tipo fichero donde se va a almacenar el archivo de imagen
		//Creo un fichero cuyo nombre es el path donde se va a guardar la foto cada vez que se
		//haga una foto. Se guarda en Environment.DIRECTORY_PICTURES
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), nombreFoto);
	    ficheroSalidaUri = Uri.fromFile(file);
	    //La referencia es el path y no la imagen en miniatura
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, ficheroSalidaUri);
	    //Compruebo si necesito pedir permiso en tiempo de ejecución o no.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("Fragmento 2", "Entró");
	        //Tengo versión >=23 así que compruebo permiso
	        if (this.getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
	            //No tengo permiso de cámara, lo pido
	            requestPermissions(new String[]{Manifest.permission.CAMERA}, TAKE_PICTURE);
	        } else {
	            //Sí tengo permiso
	            startActivityForResult(intent,  TAKE_PICTURE);  
	        }
    	} else {
            Log.i("Fragmento 2", "No Entró");
	        startActivityForResult(intent,  TAKE_PICTURE); 
	    }
	}
	
	public void refrescaFragmentoA(){
		// Actualiza el fragmento1 volviendo a adjuntarlo
        Fragmento1 frag1 = ((Principal) getActivity()).getFragmento1();
        if (frag1 != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.detach(frag1);
            ft.attach(frag1);
            ft.commit();
        }
	}
	
	/**
	 * This returns the largest power of two that keeps both halved dimensions above the request.
	 * For example, a 3264x2448 image with a request of 800x600 has halves of 1632x1224. 1632/2=816
	 * is greater than 800 and 1224/2=612 is greater than 600, giving 2. At 4, the halves are 408
	 * and 306, so it stops at 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int heightOrig = options.outHeight;
        final int widthOrig = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size on both sides is decoded at full size.
        if (heightOrig > reqHeight || widthOrig > reqWidth) {

            final int halfHeight = heightOrig / 2;
            final int halfWidth = widthOrig / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
        /**
         * The first decode reads only the bounds to get the dimensions without allocating pixels.
         * The second decode applies the sample size.
         */
        public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {


            // First decode with inJustDecodeBounds = true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
    
    @Override
    public void onPause() {
    	// Indica a la actividad principal que el fragmento2 deja de estar visible
    	visible2=false;
    	((Principal)getActivity()).fragment2Visible(visible2);
    	// Principal is told that this fragment is hidden before the superclass call, while
    	// getActivity() is still attached.
    	super.onPause();
    }

    @Override
    @SuppressLint("NewApi")
    public void onDestroy(){
    	super.onDestroy();
		// manager is set only after the location button has been used. The listener is removed
		// here so that network updates stop when the fragment goes away.
		if (manager != null){
		    try {
		        manager.removeUpdates(listener);
		    }
		    catch (SecurityException sce){
		    	sce.printStackTrace();
		    }
		}
	// setBackground exists only from API 16. Older versions need the deprecated setter to drop the
	// view's background drawable.
	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        miVista.setBackgroundDrawable(null);
    } else {
        miVista.setBackground(null);
    }
    }    
}
