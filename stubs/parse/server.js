// Runs the real parse-server (npm) on the PostgreSQL cluster that start.sh started, for the app's
// messages (class "Message"), then seeds that class from messages.json. Run by start.sh; the
// working directory is the run's state folder (uploaded files go under it).
// Env: DATABASE_URI, PORT, URL_FILE (where the URL is written once the server answers).
const fs = require('fs');
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const appId = 'amin_library';
const masterKey = 'master_key';
const serverURL = 'http://127.0.0.1:' + process.env.PORT + '/parse';
const filesDir = path.join(__dirname, '..', 'server', 'files');

async function call(method, route, body, contentType) {
  const res = await fetch(serverURL + route, {
    method,
    headers: { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey, 'Content-Type': contentType },
    body,
  });
  if (!res.ok) throw new Error(method + ' ' + route + ': ' + res.status + ' ' + (await res.text()));
  return res.json();
}

// Each message of messages.json becomes a Message; "picture" names a JPEG in stubs/server/files,
// uploaded through the files API and stored as a Parse File.
async function seed() {
  const messages = JSON.parse(fs.readFileSync(path.join(__dirname, 'messages.json'), 'utf8'));
  for (const message of messages) {
    if (message.picture) {
      const data = fs.readFileSync(path.join(filesDir, message.picture));
      const file = await call('POST', '/files/picture.jpg', data, 'image/jpeg');
      message.picture = { __type: 'File', name: file.name, url: file.url };
    }
    await call('POST', '/classes/Message', JSON.stringify(message), 'application/json');
  }
  return messages.length;
}

// parse-server's own SIGTERM handler closes its connections but leaves the process running.
process.on('SIGTERM', () => process.exit(0));

ParseServer.startApp({
  databaseURI: process.env.DATABASE_URI,
  appId,
  masterKey,
  clientKey: 'client_key',
  restAPIKey: 'client_key', // the same key through the REST API's header
  serverURL,
  port: Number(process.env.PORT),
  host: '127.0.0.1',
  mountPath: '/parse',
  filesAdapter: new FSFilesAdapter(),
  logLevel: 'error',
}).then(seed).then((count) => {
  fs.writeFileSync(process.env.URL_FILE, serverURL + '\n');
  console.log('seeded ' + count + ' messages at ' + serverURL);
}).catch((e) => {
  console.error(e);
  process.exit(1);
});
