// Stand-in for the programme's rewards API, for running the app on this machine: a small HTTP
// server that answers the JSON actions the app posts, from data.json beside it, and serves the
// files in files/. Savings and favourites are kept in memory per genId.
// Start: node stubs/rewards-api/server.js [port]   (default 8088)
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const savings = {};   // genId -> offer ids saved, one entry a saving
const favorites = {}; // genId -> Set of offer ids

const ok = (message, body) => ({ success: true, message, data: body || {} });
const fail = (message) => ({ success: false, message, data: {} });

function answer(req, base) {
  const offer = data.offers.find((o) => o.offerId === String(req.offerId));
  const user = data.users.find((u) => u.username === req.username && u.password === req.password);
  switch (req.action) {
    case 'tapTheCardOfferDetail':
      if (!offer) return fail('Offer not found');
      return ok('Offer details', {
        offerId: offer.offerId,
        offerTitle: offer.title,
        offerDetails: offer.details,
        partnerImage: offer.partnerImage ? base + offer.partnerImage : '',
        showPartnerImageInCoupon: Boolean(offer.partnerImage),
        isFavorite: (favorites[req.genId] || new Set()).has(offer.offerId),
      });
    case 'couponSavingHandler':
      if (!offer) return fail('Offer not found');
      (savings[req.genId] = savings[req.genId] || []).push(offer.offerId);
      return ok('Saving recorded', { savings: savings[req.genId].length });
    case 'favoriteHandler': {
      if (!offer) return fail('Offer not found');
      const set = (favorites[req.genId] = favorites[req.genId] || new Set());
      if (req.isFavorite) set.add(offer.offerId); else set.delete(offer.offerId);
      return ok(req.isFavorite ? 'Marked as favorite' : 'Removed as favorite', { isFavorite: set.has(offer.offerId) });
    }
    case 'cellularInfo':
      return ok('success', { ...data.coverage, file_url: base + data.coverage.file_url });
    case 'getSavingXpressLink':
      if (!user) return fail('Invalid username or password');
      return ok('Cash back link', { cashback_link: data.cashbackLink + '?member=' + encodeURIComponent(user.username) });
    case 'resetPasswordRequest':
      if (!data.users.some((u) => u.email.toLowerCase() === String(req.email).toLowerCase())) {
        return fail('No account is registered with this email address');
      }
      return ok('A link to reset your password has been sent to ' + req.email);
    default:
      return fail('Unknown action ' + req.action);
  }
}

http.createServer((request, response) => {
  const base = 'http://' + request.headers.host;
  if (request.method === 'GET') {
    const file = path.join(__dirname, 'files', path.basename(request.url));
    if (!request.url.startsWith('/files/') || !fs.existsSync(file)) {
      response.writeHead(404).end();
      return;
    }
    response.writeHead(200, { 'Content-Type': file.endsWith('.png') ? 'image/png' : 'text/html' });
    fs.createReadStream(file).pipe(response);
    return;
  }
  let body = '';
  request.on('data', (chunk) => { body += chunk; });
  request.on('end', () => {
    let reply;
    try {
      reply = answer(JSON.parse(body), base);
    } catch (e) {
      reply = fail('Bad request: ' + e.message);
    }
    console.log(request.method, request.url, body, '->', reply.message);
    response.writeHead(200, { 'Content-Type': 'application/json' });
    response.end(JSON.stringify(reply));
  });
}).listen(Number(process.argv[2] || 8088), '127.0.0.1', function () {
  console.log('rewards API stand-in on http://127.0.0.1:' + this.address().port + '/');
});
